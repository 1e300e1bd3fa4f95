package com.pelbelor.xxxx.aphone.qiaokao.req;

import java.io.Serializable;

/**
 * Which modules to load (SMViewModel): those of a second menu (menuId) or of a book (bookId).
 * refresh asks the page to reload them when it is shown again.
 */
public class SMReq implements Serializable {
    public int menuId;
    public int bookId;
    public boolean refresh;

    public SMReq(int menuId, int bookId) {
        this.menuId = menuId;
        this.bookId = bookId;
    }
}
