/*
 * Fills a grid of goods, each cell showing the name, a formatted price and a picture. The picture
 * is loaded through xUtils BitmapUtils from a fixed image host plus the item's goodsPic1 path.
 * Cells are recycled through a ViewHolder in the view tag, and each bind sets the name, the price
 * and the image request again for the current position.
 */
package cn.norravia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norravia.json.bean.LatticeGoodsDataJson;
import cn.norravia.ui.R;

import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.List;

public class LatticeAdapter extends BaseAdapter
{

    private List<LatticeGoodsDataJson.LatticeGoodsBean> goodsData;
    private Context                                     context;

    public LatticeAdapter(Context context, List<LatticeGoodsDataJson.LatticeGoodsBean> goodsData)
    {
        super();
        this.context = context;
        // The list is kept by reference, so changes to it appear after the grid refreshes.
        this.goodsData = goodsData;
    }

    @Override
    public int getCount()
    {
        return goodsData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return goodsData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.lattice_gv_item, null);
            holder.iv_lattice = (ImageView) convertView
                    .findViewById(R.id.iv_lattice);
            holder.tv_lattice = (TextView) convertView
                    .findViewById(R.id.tv_lattice);
            holder.tv_lattice_price = (TextView) convertView
                    .findViewById(R.id.tv_lattice_price);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_lattice.setText(goodsData.get(position).goodsName);

        Float goodsPrice =  goodsData.get(position).goodsPrice;
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String price;
        // goodsPrice is a boxed Float; null shows "暂时没有价格" instead of a number.
        if(goodsData.get(position).goodsPrice == null){
        	price = "暂时没有价格";
        } else {
        	// The "0.00" pattern always prints two decimals, e.g. 12.5 gives "￥12.50" and 3 gives
        	// "￥3.00"; longer fractions are rounded with DecimalFormat's default half-even mode.
        	price = "￥"+df.format(goodsPrice);
        }
        holder.tv_lattice_price.setText(price);
        // A new BitmapUtils is built on every bind, and display is requested each time for the
        // current item's picture path.
        BitmapUtils bu = new BitmapUtils(context);
        bu.display(holder.iv_lattice,"http://images.shop.example/"
                + goodsData.get(position).goodsPic1);
        return convertView;
    }

    class ViewHolder
    {
        private TextView  tv_lattice;
        private TextView  tv_lattice_price;
        private ImageView iv_lattice;

    }

}
