/*
 * Mutable holder for an int width and height plus float horizontal and vertical scale factors,
 * exposed both as public fields and through getters and setters.
 */
package app.ui.widget;

public class ViewSize {
    public int width;
    public int height;
    public float scaleX;
    public float scaleY;

    /**
     * Arguments are stored exactly as given, with no checks on sign or range.
     */
    public ViewSize(int width, int height, float scaleX, float scaleY) {
        this.width = width;
        this.height = height;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }
}
