package com.lorrenor.glasscore.payments;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details parsed from one entry of the billing service's product list.
 */
public class PyroProductInfo {
	// productId as requested through PyroPaymentController.getProductsInfo.
	private String mProductId;
	
	// type of the product ( inapp or subscription )
	private String mType;
	
	// localized price of the product; reduced to the currency symbol
	// once the numeric price has been parsed from it.
	// on android its price.
	private String mPriceLocale;
	
	// price paid by customer in float value filtered from mPriceLocale
	private float mPrice;
	
	// title of the product
	// on android its title.
	private String mTitle;
	
	// description of the product
	// on android is description.
	private String mDescription;

	public static PyroProductInfo createFromJSON(String json) {
		PyroProductInfo product = new PyroProductInfo();
		
		try {
			JSONObject data = new JSONObject(json);
			
			// the received productId is matched case-insensitively against
			// the requested product ids to keep their original casing.
			String idLowerCase = data.getString("productId");
			
			// mProductId stays null when no requested id matches the received one.
			for ( String s : PyroPaymentController.getInstance().getProductIds() )
			{
				if ( s.equalsIgnoreCase( idLowerCase ) )
				{
					product.mProductId = s;
				}
			}
			product.mType = data.getString("type");
			// Every Unicode space, including non-breaking ones, becomes a plain space so the
			// separator in the patterns can match it.
			product.mPriceLocale = data.getString("price").replaceAll("[\\s\\p{Z}]", " ");
			Matcher m;
			int itemPrice, itemSymbol;
			// Prices starting with a digit carry the symbol after the number; otherwise the symbol
			// comes first.
			if (product.mPriceLocale.matches("(^[0-9](.*))")) {
				m = Pattern.compile("([0-9]+([,\\. ][0-9]{3})*([,\\.][0-9]+)?)(\\s)?([^0-9\\s]*)").matcher(product.mPriceLocale);
				itemPrice = 1;
				itemSymbol = 5;
			} else {
				m = Pattern.compile("([^0-9\\s]*)(\\s)?([0-9]+([,\\. ][0-9]{3})*([,\\.][0-9]+)?)").matcher(product.mPriceLocale);
				itemPrice = 3;
				itemSymbol = 1;
			}
			if (m.find()) {
				// A separator followed by exactly three digits is treated as a thousands mark. For
				// example, "1.234,56" gives 1234.56, "$1,234.56" gives 1234.56, and "1.500" gives
				// 1500.
				product.mPrice = Float.parseFloat(m.group(itemPrice).replaceAll("[,\\. ](?=[0-9]{3}([^0-9]|$))", "").replace(',', '.'));
				product.mPriceLocale = m.group(itemSymbol);
			}
			product.mTitle = data.getString("title");
			product.mDescription = data.getString("description");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return product;
	}

	public String getProductId() {
		return mProductId;
	}
	
	public String getType() {
		return mType;
	}
	
	public String getlocalizedPrice() {
		return mPriceLocale;
	}
	
	public float getPrice() {
		return mPrice;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getDescription() {
		return mDescription;
	}

}
