/*
 * Shows one row per daily forecast. getCount follows the list size, giving 0 for null. getView
 * fills in the date, a drawable looked up by the day's image name, the day's weather text and a
 * low~high temperature range. Rows use a ViewHolder so recycled views skip the findViewById
 * lookups.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.WeatherBean;

import java.util.List;

public class WeatherListAdapter extends BaseAdapter {

    public Context context;
    public List<WeatherBean.ResultBean.DailyBean> days;

    public WeatherListAdapter(Context context, List<WeatherBean.ResultBean.DailyBean> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            //获取要使用的布局
            convertView = View.inflate(context, R.layout.layout_weather_listview_item, null);
            holder = new ViewHolder();
            holder.weekText = convertView.findViewById(R.id.weather_listview_item_week);
            holder.iconImage = convertView.findViewById(R.id.weather_listview_item_imageview);
            holder.tempText = convertView.findViewById(R.id.weather_listview_item_wendu);
            holder.weatherText = convertView.findViewById(R.id.weather_listview);
            // The holder is stored as the tag, and the else branch relies on every inflated view
            // carrying it.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.weekText.setText(days.get(position).getDate());
        WeatherBean.ResultBean.DailyBean.DayBean day = days.get(position).getDay();
        WeatherBean.ResultBean.DailyBean.NightBean night = days.get(position).getNight();

        if(day != null) {
            // getImg() becomes a drawable name in this app's package, resolved at runtime;
            // getIdentifier returns 0 when no drawable of that name exists.
            holder.iconImage.setImageResource(context.getResources().getIdentifier(day.getImg()+"", "drawable", context.getPackageName()));
            holder.weatherText.setText(day.getWeather());
            if(night != null) {
                // Example: a night low of 12 and a day high of 25 give "12~25"; the text is set
                // only when both day and night are present.
                holder.tempText.setText((night == null ? "0" : night.getTemplow())+"~"+day.getTemphigh()+"");
            }
        }

        return convertView;
    }

    public class ViewHolder{
        public TextView weekText;
        public ImageView iconImage;
        public TextView tempText;
        public TextView weatherText;
    }
}
