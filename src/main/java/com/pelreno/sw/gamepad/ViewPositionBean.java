/*
 * Nine nullable Position fields, one per pad view, each with a getter and setter;
 * ViewPositionHelper fills them from live margins and reads them back.
 */
package com.pelreno.sw.gamepad;

/**
 * Where a pad's views sit, one field per view (saved as JSON by saveLayout). A view the pad does
 * not have, or did not save, stays null.
 */
public class ViewPositionBean {
    /**
     * When read by JsonConfigParser's Gson, JSON keys match these field names, so renaming one
     * leaves its older saved value unread.
     */
    private Position aBtn;
    private Position bBtn;
    private Position xBtn;
    private Position yBtn;
    private Position selectBtn;
    private Position startBtn;
    private Position fangxiang;
    private Position lbBtn;
    private Position rbBtn;

    /** A view's margins in its parent, in pixels. */
    public static class Position {
        /**
         * Public ints default to 0; ViewPositionHelper fills all four and passes them to
         * setMargins in this order.
         */
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
    }

    /**
     * A getter returns null for a view never set, which applyPosition takes as leaving the view in
     * place.
     */
    public Position getaBtn() {
        return aBtn;
    }

    /**
     * Setters keep the given Position itself, not a copy, so changing it later changes the bean.
     */
    public void setaBtn(Position aBtn) {
        this.aBtn = aBtn;
    }

    public Position getbBtn() {
        return bBtn;
    }

    public void setbBtn(Position bBtn) {
        this.bBtn = bBtn;
    }

    public Position getxBtn() {
        return xBtn;
    }

    public void setxBtn(Position xBtn) {
        this.xBtn = xBtn;
    }

    public Position getyBtn() {
        return yBtn;
    }

    public void setyBtn(Position yBtn) {
        this.yBtn = yBtn;
    }

    public Position getSelectBtn() {
        return selectBtn;
    }

    public void setSelectBtn(Position selectBtn) {
        this.selectBtn = selectBtn;
    }

    public Position getStartBtn() {
        return startBtn;
    }

    public void setStartBtn(Position startBtn) {
        this.startBtn = startBtn;
    }

    public Position getFangxiang() {
        return fangxiang;
    }

    public void setFangxiang(Position fangxiang) {
        this.fangxiang = fangxiang;
    }

    public Position getLbBtn() {
        return lbBtn;
    }

    public void setLbBtn(Position lbBtn) {
        this.lbBtn = lbBtn;
    }

    public Position getRbBtn() {
        return rbBtn;
    }

    public void setRbBtn(Position rbBtn) {
        this.rbBtn = rbBtn;
    }
}
