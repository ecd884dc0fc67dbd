/*
 * Push message record serialized with Gson; Badge defaults to -1, Link to an empty string, and Srl
 * to 0.
 */
package com.weldaren.gjsn;

public class PushMessage {
    public long Srl = 0;
    public String From;
    public String Title;
    public String Message;
    public String RegDate;
    public int Badge = -1;
    public String Link = "";

    public boolean hasMessage(){
        return this.Message != null && this.Message.length() > 0;
    }
}
