/*
 * Plain holder for a release's version string, description and release date as a long, with no
 * logic beyond getters and setters.
 */
package com.brirodor.emailfwd.domain;

public class VersionInfo {
    String desc;
    long releaseDate;
    String version;

    public String getDesc() {
        return desc;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public String getVersion() {
        return version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
