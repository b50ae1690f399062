/*
 * Builds fixed-height rows, each from a list of DOM nodes, and reuses recycled rows by updating
 * the views already in them. A row's first element is a map with "value" and an attachment flag;
 * each later element is a node from which AppUtils creates a data type. That data type is either
 * an image or a view holding values. New rows give their views fixed ids, and recycled rows find
 * those views by id. A recycled row shows or hides its image and pushes each new node into the
 * matching data type with setValues.
 */
package app.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ImageType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import app.lookup.ResourceLoader;
import app.ui.AppUtils;
import app.style.CssAttributes;
import app.style.StyleSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class ImageRowAdapter extends BaseAdapter {
	private ArrayList rows = new ArrayList();
	private Context context;
	private ResourceLoader imageLoader;
	private StyleSheet styles;
	private BaseActivity activity;
	private ViewGroup parent;
	private int[] indexes;
	private Map params = new HashMap();
	private CssAttributes style;
	private int count;
	/**
	 * Row height in pixels, scaled from the "oh" param; every new row gets this height.
	 */
	private int rowHeight;
	
	public ImageRowAdapter(Context context, ArrayList list, Map params,
			StyleSheet styles, BaseActivity activity, ViewGroup parent,
			int[] indexes) {
		super();
		this.context = context;
		this.rows = list;
		this.params = params;
		this.styles = styles;
		this.activity = activity;
		this.parent = parent;
		this.indexes = indexes;
		String name = (String) this.params.get("n");
		this.style = this.styles.getCssAttributes((String) this.params
				.get("og"));
		CssAttributes groupStyle = this.styles.getCssAttributes((String) this.params
				.get("g"));
		this.count = this.rows.size();
		this.rowHeight = this.style.scaleHeight((String) this.params.get("oh"));;
		this.imageLoader=new ResourceLoader(context);
	}
	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int position) {
		return this.rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItemId returns the position itself, so this is rows.get(position).
		ArrayList row = (ArrayList) this.rows.get((int) getItemId(position));
		RelativeLayout layout = (RelativeLayout) convertView;
		ImageView imageView;
		MleapDataTypeAbstract mleapDataType;
		Node node;
		HashMap rowValue = (HashMap)row.get(0);
		Boolean hasAttachment = false;
		// Throws if the row map has no "hasAttachement" entry; only "Y", in any letter case,
		// counts as an attachment.
		if(((String)rowValue.get("hasAttachement")).equalsIgnoreCase("Y"))
			hasAttachment = true;
		// With no recycled row, one view is built per node, starting from element 1.
		if(layout==null){
			layout = new FCRelativeLayout(context,style);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,rowHeight);
			layout.setLayoutParams(layoutParams);
			for(int i = 0;i < row.size()-1;i++){
				node = (Node) row.get(i + 1);	
				mleapDataType = (MleapDataTypeAbstract) AppUtils.createDataType(node.getNodeName(), this.context).createObject(
						this.parent, node, this.indexes, this.styles,
						this.activity);
				// True when the created data type's class is ImageType or a supertype of it.
				if(mleapDataType.getClass().isInstance(new ImageType())){
					ImageType mleapImage=(ImageType)mleapDataType;
					imageView= new FCImageView(context, mleapImage);
					imageView.setImageBitmap(imageLoader.loadBitmap(mleapImage.getbgImageName(), context));
					
					// The image is added only for rows with an attachment. Rows without one get no
					// image view at all, which the recycled branch has to handle.
					if(hasAttachment){
						imageView.setId(91999);
						layout.addView(imageView);
					}
				}
				else {
					View v = mleapDataType.getView();
					v.setPadding(20, 0, 20, 0);
					// ids are offset by column so recycled rows can look the views up again
					if(hasAttachment)
						v.setId(6554+i);
					else
						v.setId(6555+i);
					layout.addView(v);
				}
			}
		}
		else{
			for(int i = 0;i < row.size()-1;i++){
				node = (Node) row.get(i + 1);
				if(hasAttachment){
					if(i==0){
						// A recycled row first built without an attachment has no image yet, so it
						// is created here.
						if(layout.findViewById(91999)!=null){
							layout.findViewById(91999).setVisibility(View.VISIBLE);
							
						}
						else{
							mleapDataType = (MleapDataTypeAbstract) AppUtils.createDataType(node.getNodeName(), this.context).createObject(
									this.parent, node, this.indexes, this.styles,
									this.activity);
							if(mleapDataType.getClass().isInstance(new ImageType())){
								ImageType mleapImage=(ImageType)mleapDataType;
								imageView= new FCImageView(context, (ImageType)mleapDataType);
								imageView.setImageBitmap(imageLoader.loadBitmap(mleapImage.getbgImageName(), context));
								imageView.setId(91999);
								layout.addView(imageView);
							}
						}
					}else{
						// A row with an attachment carries its image as the first node, so its
						// node i is column i-1 of a row without one: either way the column's view
						// has the id 6555 plus the column, whichever row the view was built for.
						HashMap viewTags = (HashMap)layout.findViewById(6554+i).getTag();
						// Relies on each column view's tag being a HashMap that holds its data
						// type under "MleapDataType".
						mleapDataType = (MleapDataTypeAbstract)viewTags.get("MleapDataType");
						mleapDataType.setValues(node);
					}
				}else{
					if(layout.findViewById(91999)!=null){
						// The image is hidden, not removed, so a later row with an attachment can
						// show it again.
						layout.findViewById(91999).setVisibility(View.INVISIBLE);
					}
					// Same lookup as above, using the ids given to column views of rows without an
					// attachment.
					HashMap viewTags = (HashMap)layout.findViewById(6555+i).getTag();
					mleapDataType = (MleapDataTypeAbstract)viewTags.get("MleapDataType");
					mleapDataType.setValues(node);
				}
			}
		}
		// Tags the row with its value, on new and recycled rows alike.
		layout.setTag((String) ((HashMap) row.get(0)).get("value"));
		layout.invalidate();
		return layout;
	}
	
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
