package net.fenvizo.bookcreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DrawingManager$DrawingElement implements Parcelable, Serializable {
		SerializablePath path;
		int color;
		int strokeWidth;
		Boolean visible;
		Boolean erased;
		
		public DrawingManager$DrawingElement(SerializablePath aPath, int aColor, int aStrokeWidth, Boolean isVisible, Boolean isErased) {
			this.path = aPath;
			this.color = aColor;
			this.strokeWidth = aStrokeWidth;
			this.visible = isVisible;
			this.erased = isErased;
		}
		
		public final Parcelable.Creator CREATOR = new DrawingElementCreator(this);
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		// Parcelable Methods
		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The Parcel constructor reads these fields back in this exact order: color, width,
			// path, visible, erased. Both sides must change together.
			out.writeInt(color);
			out.writeInt(strokeWidth);
			out.writeSerializable(path);
			// Booleans are written as one byte each, 1 or 0. On reading, any nonzero byte counts
			// as true.
			out.writeByte((byte) (visible ? 1 : 0));
			out.writeByte((byte)  (erased ? 1 : 0));
		}
		  
		// Restores an element from a Parcel
		public DrawingManager$DrawingElement(Parcel in) {
			color = in.readInt();
			strokeWidth = in.readInt();
			path = (SerializablePath) in.readSerializable(); 
			visible = in.readByte() == 0 ? false : true;
			erased = in.readByte() == 0 ? false : true;
		}  
		
	}
