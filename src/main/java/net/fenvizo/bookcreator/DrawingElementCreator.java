/*
 * Parcelable creator for DrawingManager.DrawingElement. The untyped Creator methods delegate to
 * typed helpers, which rebuild an element through its Parcel constructor or allocate a typed
 * array.
 */
package net.fenvizo.bookcreator;

import android.os.Parcel;
import android.os.Parcelable;

class DrawingElementCreator implements Parcelable.Creator {
    final DrawingManager.DrawingElement element;
    
    DrawingElementCreator(DrawingManager.DrawingElement drawingElement) {
        element = drawingElement;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.createElement(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newElementArray(size);
    }

    public DrawingManager.DrawingElement createElement(Parcel in) {
        return new DrawingManager.DrawingElement(in);
    }

    public DrawingManager.DrawingElement[] newElementArray(int size) {
        // Every slot starts null; callers of newArray fill them.
        return new DrawingManager.DrawingElement[size];
    }
}
