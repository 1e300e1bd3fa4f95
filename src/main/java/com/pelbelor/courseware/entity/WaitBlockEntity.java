package com.pelbelor.courseware.entity;

/** What a slide's view is made from, kept as the view's tag: its shape. */
public class WaitBlockEntity {
    public Presentation.Slide.Shape shape;

    public WaitBlockEntity(Presentation.Slide.Shape shape) {
        this.shape = shape;
    }
}
