/* Stand-in for the Baidu map SDK's Symbol: the colour and width of a line. */
package com.baidu.mapapi.map;

public class Symbol {
    Color color;
    int width;

    public class Color {
        public int red, green, blue, alpha;
    }

    public void setLineSymbol(Color color, int width) {
        this.color = color;
        this.width = width;
    }
}
