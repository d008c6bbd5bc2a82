package com.brirodor.emailfwd.domain;

/**
 * One row of the built-in SMS app's own message table (db/SmsDbHelper). Type 1 is an inbox
 * message, type 2 a sent one; the date-time is kept as the formatted string the table stores.
 */
public class SMS {
    private int _id;
    private String _address;
    private String _msg_body;
    private int _readState;
    private String _datetime;
    private int _threadID;
    private int _type;

    public SMS() {
    }

    /** A received message: unread, inbox type. */
    public SMS(String address, String msgBody, long threadId, String datetime) {
        this(address, msgBody, 0, datetime, threadId, 1);
    }

    public SMS(String address, String msgBody, int readState, String datetime, long threadId, int type) {
        this._address = address;
        this._msg_body = msgBody;
        this._readState = readState;
        this._datetime = datetime;
        this._threadID = (int) threadId;
        this._type = type;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String get_address() {
        return _address;
    }

    public void set_address(String address) {
        this._address = address;
    }

    public String get_msg_body() {
        return _msg_body;
    }

    public void set_msg_body(String msgBody) {
        this._msg_body = msgBody;
    }

    public int get_readState() {
        return _readState;
    }

    public void set_readState(int readState) {
        this._readState = readState;
    }

    public String get_datetime() {
        return _datetime;
    }

    public void set_datetime(String datetime) {
        this._datetime = datetime;
    }

    public int get_threadID() {
        return _threadID;
    }

    public void set_threadID(long threadID) {
        this._threadID = (int) threadID;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int type) {
        this._type = type;
    }
}
