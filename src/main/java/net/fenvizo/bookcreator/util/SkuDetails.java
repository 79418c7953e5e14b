/*
 * Holds a product listing parsed from a JSON string. The constructor throws JSONException on
 * malformed JSON, missing fields become empty strings through optString, itemType is kept apart
 * from the JSON "type", and toString returns the raw JSON.
 */
package net.fenvizo.bookcreator.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	
	  String productId;
	  String type;
	  String price;
	  String title;
	  String description;
	  String json;
	  String itemType;

	  public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
	    this.itemType = itemType;
	    json = jsonSkuDetails;
	    JSONObject o = new JSONObject(json);
	    productId = o.optString("productId");
	    type = o.optString("type");
	    price = o.optString("price");
	    title = o.optString("title");
	    description = o.optString("description");
	  }

	  public String getProductId() { return productId; }

	  public String getPrice() { return price; }

	  @Override
	  public String toString() {
	    return "SkuDetails:" + json;
	  }

	}
