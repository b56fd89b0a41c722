/* Stand-in for the badge service's node: a count, a style (0 count, 1 dot, 2 text) and a text. */
package com.taobao.trip.commonservice.badge;

public class NodeItem {

    private int count;
    private int style;
    private String text;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
