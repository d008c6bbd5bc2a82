/*
 * Mutable record for one MMS as read by MmsReader: the identifiers, read flag and snippet are kept
 * as strings, the date both as a formatted string and as the numeric recvTime, and a photo that
 * may be null.
 */
package app.mms;

import android.graphics.drawable.Drawable;

public class MmsMessage {
    public String messageId;
    public String contactName;
    public String read;
    public String threadId;
    public String snippet;
    public String date;
    public long recvTime;
    public Drawable photo;
    public String textContent;
    public String fromAddress;

    /**
     * textContent and fromAddress are not set here and stay null until assigned afterwards, as
     * MmsReader.getLatestMms does.
     */
    public MmsMessage(String messageId, String contactName, String read, String threadId, String snippet, long recvTime, String date, Drawable photo) {
        this.messageId = messageId;
        this.contactName = contactName;
        this.read = read;
        this.threadId = threadId;
        this.snippet = snippet;
        this.date = date;
        this.photo = photo;
        this.recvTime = recvTime;
    }

    /**
     * Lists all ten fields, including the two set after construction; photo is rendered through
     * its own toString.
     */
    @Override
    public String toString() {
        return "MMSMessage{" +
                "id='" + this.messageId + '\'' +
                ", name='" + this.contactName + '\'' +
                ", read='" + this.read + '\'' +
                ", threadId='" + this.threadId + '\'' +
                ", snippet='" + this.snippet + '\'' +
                ", date='" + this.date + '\'' +
                ", recvTime=" + this.recvTime +
                ", photo=" + this.photo +
                ", textContent='" + this.textContent + '\'' +
                ", fromAddress='" + this.fromAddress + '\'' +
                '}';
    }
}
