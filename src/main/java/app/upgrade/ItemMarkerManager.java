package app.upgrade;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.cloud.CloudItem;
import com.selraria.nongxin.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one marker per cloud search item (the village stores of the rural tour map). Each marker
 * carries its CloudItem as its object. The selected item is drawn with the "current" pin above the
 * others; selecting another marker puts the previous one back to the normal pin.
 */
public class ItemMarkerManager {

    public AMap map;
    public Context context;
    public List<Marker> markers = new ArrayList<>();
    public Marker selectedMarker;

    public ItemMarkerManager(AMap map, Context context) {
        this.map = map;
        this.context = context;
    }

    /**
     * Adds a marker for every item; the item whose id equals selectedId (may be null) becomes the
     * selected marker. Existing markers are kept, so callers clear them first.
     */
    public void setItems(List<CloudItem> items, String selectedId) {
        if (items == null) return;
        for (CloudItem item : items) {
            if (item == null || item.getLatLonPoint() == null) continue;
            boolean selected = item.getID() != null && item.getID().equals(selectedId);
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()))
                    .icon(selected ? selectedIcon() : normalIcon());
            Marker marker = map.addMarker(options);
            marker.setObject(item);
            if (selected) {
                marker.setToTop();
                selectedMarker = marker;
            }
            markers.add(marker);
        }
    }

    /**
     * Makes marker the selected one. The caller styles the new marker; the previously selected
     * marker gets the normal pin back.
     */
    public void selectMarker(Marker marker) {
        if (selectedMarker != null && selectedMarker != marker) {
            selectedMarker.setIcon(normalIcon());
        }
        selectedMarker = marker;
    }

    public void clearMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        selectedMarker = null;
    }

    private BitmapDescriptor normalIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.map_icon_marker);
    }

    private BitmapDescriptor selectedIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.map_current);
    }
}
