/*
 * Lists thirteen named page transform styles, with Default first.
 */
package app.ui.widget.transform;

public enum  PageTransformType
{
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    Fade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom
}
