/*
 * Mutable holder for two strings that are set and read independently; both start as null.
 */
package app.util;

public class StringPair {
    private String first;
    private String second;

    public String getFirst() {
        return this.first;
    }

    public String getSecond() {
        return this.second;
    }

    public void setSecond(String value) {
        this.second = value;
    }

    public void setFirst(String value) {
        this.first = value;
    }
}
