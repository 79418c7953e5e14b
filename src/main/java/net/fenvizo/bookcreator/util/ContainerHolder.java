package net.fenvizo.bookcreator.util;

/**
 * Static holder. The value lasts for the life of the process and starts as null.
 */
public class ContainerHolder {
	
	private static com.google.android.gms.tagmanager.ContainerHolder mContainer;
	
	   /**
	    * @return the container
	    */
   	public static com.google.android.gms.tagmanager.ContainerHolder getContainer() {
	      return mContainer;
	   	}

	   /**
	    * @param c the container to set
	    */
	   public static void setContainer(com.google.android.gms.tagmanager.ContainerHolder c) {
	      mContainer = c;
	   	}
	}
