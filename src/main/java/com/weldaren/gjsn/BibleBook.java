/*
 * Holds one book's numbering, chapter and verse counts, names and version codes; toString prints
 * the name, then the abbreviation in parentheses.
 */
package com.weldaren.gjsn;

public class BibleBook {
    public int division;
    public int book;
    public int chapterCnt;
    public int verseCnt;
    public String name;
    public String abbrName;

    public int version;
    public String code;
    public String subCode;


    @Override
    public String toString() {
        return name + " (" + abbrName + ")";
    }
}
