/*
 * One version's number, name, code and verse total; toString returns the name.
 */
package com.weldaren.gjsn;

public class BibleVersion {
    public int version;
    public String name;
    public String code;
    public int totalVerseCnt;


    @Override
    public String toString() {
        return name;
    }
}
