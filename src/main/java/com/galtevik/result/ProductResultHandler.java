/*
 * Shows a product barcode. getConvertView inflates one layout holding a normal section and an
 * expanded section, checks the runtime type of the inherited result, and fills and shows only the
 * matching section. It keeps no typed field and casts inside getConvertView instead. The two
 * setters share the pattern of finding a section, making it visible and then filling its text
 * views.
 */
package com.galtevik.result;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.galtevik.R;

/**
 * 商品
 * 
 * 
 */
public class ProductResultHandler extends ResultHandler {

	public ProductResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public String getDisplayTitle() {
		return "商品";
	}

	@Override
	public View getConvertView() {
		LinearLayout root = (LinearLayout) mInflater.inflate(
				R.layout.qrcode_result_product, null);
		// If result is neither an expanded nor a plain product result, neither branch runs and
		// root is returned with no section filled or made visible here.
		if (result instanceof ExpandedProductParsedResult) {
			ExpandedProductParsedResult expandedProductResult = (ExpandedProductParsedResult) result;
			setExpandedProduct(root, expandedProductResult);
		} else if (result instanceof ProductParsedResult) {
			ProductParsedResult productResult = (ProductParsedResult) result;
			setNormalProduct(root, productResult);
		}
		return root;
	}

	private void setNormalProduct(LinearLayout root, ProductParsedResult result) {
		LinearLayout lay = (LinearLayout) root
				.findViewById(R.id.normalProductLay);
		// Only this section is made visible here, and the expanded section is not touched on this
		// path.
		lay.setVisibility(View.VISIBLE);
		TextView nIdView = (TextView) lay.findViewById(R.id.nIdView);
		// Only the product id is shown for a plain product, with a label.
		setText(nIdView, "商品ID:", result.getProductID());
	}

	private void setExpandedProduct(LinearLayout root,
			ExpandedProductParsedResult result) {
		LinearLayout lay = (LinearLayout) root
				.findViewById(R.id.expandedProductLay);
		// Shown only for expanded results, and the normal section is not touched on this path.
		lay.setVisibility(View.VISIBLE);
		TextView idView = (TextView) lay.findViewById(R.id.idView);
		TextView priceView = (TextView) lay.findViewById(R.id.priceView);
		TextView weightView = (TextView) lay.findViewById(R.id.weightView);
		TextView productionDateView = (TextView) lay
				.findViewById(R.id.productionDateView);
		TextView expirationDateView = (TextView) lay
				.findViewById(R.id.expirationDateView);
		TextView packagingDateView = (TextView) lay
				.findViewById(R.id.packagingDateView);
		// All six expanded fields use an empty label, so each view shows just its value.
		setText(idView, "", result.getProductID());
		setText(priceView, "", result.getPrice());
		setText(weightView, "", result.getWeight());
		setText(productionDateView, "", result.getProductionDate());
		setText(expirationDateView, "", result.getExpirationDate());
		setText(packagingDateView, "", result.getPackagingDate());
	}
}
