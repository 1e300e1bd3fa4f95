package com.pelbelor.courseware.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A courseware presentation as its JSON holds it (read with Gson): the page size in slide units and the
 * slides, each a list of shapes. A shape has a place and size in its parent's units ({@link Slide.Shape.ShapeStyleBean},
 * scaled about its centre by ScaleRatio), a {@code func} naming its part, an image ({@code src}, relative to the
 * presentation's folder) or a text, and, for an optics group, its parts ({@code shapeList}) and {@code extParams}.
 */
public class Presentation {
    public double width;
    public double height;
    public List<Slide> slides = new ArrayList<>();

    public static class Slide {
        public String title;
        public List<Shape> shapes = new ArrayList<>();

        public static class Shape {
            public String func = "";
            public String src;
            public String text;
            public ShapeStyleBean shapeStyle = new ShapeStyleBean();
            public List<Shape> shapeList = new ArrayList<>();
            public ExtParams extParams;

            public static class ShapeStyleBean {
                public double X;
                public double Y;
                public double Width;
                public double Height;
                public double ScaleRatio = 1;
            }

            /** An optics group's own measures, as fractions of its parts (see each group for its own). */
            public static class ExtParams {
                /** Pinhole: the part of the screen's height left out at each end, shared by both ends. */
                public float offsetRatio;
                /** Convex lens: where on the rule the bases may stand (fractions of its width) and the focal length in rule units. */
                public float[] ruleDistanceRange = {0f, 1f};
                public float focalDistance;
                /** Convex lens: where the bottom of what stands on each base may go (fractions of the base's height). */
                public float[] leftBaseVerticalRange = {0f, 1f};
                public float[] middleBaseVerticalRange = {0f, 1f};
                public float[] rightBaseVerticalRange = {0f, 1f};
                /** Convex lens: the lens centre in its base shape (fractions). */
                public float[] lensCenterRatio = {0.5f, 0.5f};
                /** Flat mirror: the side view's corners A, B, D, C and the top view's corners (x, y fractions of the group). */
                public float[] sideViewVertexRatio;
                public float[] topViewVertexRatio;
                /** Flat mirror: the candle's foot (fraction of its height) and its real width (fraction of its width). */
                public float candleBottomVertexRatio = 1f;
                public float candleRealWidthRatio = 1f;
                /** Fold paperboard: its corners left-top, right-top, left-bottom, right-bottom (x, y fractions of the group). */
                public float[] foldPaperboardVertex = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
            }
        }
    }
}
