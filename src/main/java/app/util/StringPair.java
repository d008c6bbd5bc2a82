package app.util;

public class StringPair {
    private String first;
    private String second;

    /**
     * getFirst returns the second field and getSecond the first, so a value set through one setter
     * comes back from the other getter.
     */
    public String getFirst() {
        return this.second;
    }

    public String getSecond() {
        return this.first;
    }

    public void setSecond(String value) {
        this.second = value;
    }

    public void setFirst(String value) {
        this.first = value;
    }
}
