/*
 * Places a map marker for each cloud search result on an AMap and moves the camera so the results
 * are in view. addMarkers or addWorkMarkers store the result list and the selected id, then build
 * each marker from the item's coordinates, raise the matching one and attach the item to it. The
 * markers list is filled in the same order as the results. So indexOf turns a tapped marker into a
 * position that the getters read back from the stored results. clearMarkers removes a batch before
 * the next one is added.
 */
package app.map.marker;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.cloud.CloudItem;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MarkerInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager {

    public AMap map;
    public Context context;
    public List<CloudItem> cloudItems;
    /**
     * Appended in the same order as cloudItems, so position i here pairs with item i there. The
     * add methods never clear it, so clearMarkers must run between batches or the pairing breaks.
     */
    public ArrayList<Marker> markers = new ArrayList();
    /**
     * The marker raised with setToTop for the item whose ID matched selectedId. It is left
     * unchanged when no item matches.
     */
    public Marker topMarker;
    public String selectedId;
    public List<MarkerInfoBean.DatasBean> datas;
    /**
     * Reassigned by every options build, so it only holds the icon built last.
     */
    public BitmapDescriptor icon;

    public MarkerManager(AMap map, Context context) {
        this.map = map;
        this.context = context;
    }

    /**
     * Any exception thrown while adding stops the loop at that item and is only printed, which
     * leaves markers shorter than cloudItems.
     */
    public void addMarkers(List<CloudItem> cloudItems, String selectedId) {
        this.selectedId = selectedId;
        this.cloudItems = cloudItems;
        try {
            for (int i = 0; i < this.cloudItems.size(); i++) {
                String workStatus = this.cloudItems.get(i).getCustomfield().get("worker_status");
                Marker marker;
                // Every item is compared, so if several share the selected ID, topMarker ends up
                // as the last of them.
                if (this.cloudItems.get(i).getID().equals(selectedId)) {
                    marker = map.addMarker(buildMarkerOptions(i, workStatus));
                    marker.setToTop();
                    topMarker = marker;
                } else {
                    marker = map.addMarker(buildMarkerOptions(i, workStatus));
                }

                // The item is attached so that a click listener can read the CloudItem back from
                // the marker.
                marker.setObject(this.cloudItems.get(i));
                markers.add(marker);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as addMarkers, but every marker gets the work icon whatever its worker_status.
     */
    public void addWorkMarkers(List<CloudItem> cloudItems, String selectedId) {
        this.selectedId = selectedId;
        this.cloudItems = cloudItems;
        try {
            for (int i = 0; i < this.cloudItems.size(); i++) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.work_icon);
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(this.cloudItems.get(i).getLatLonPoint().getLatitude(), this.cloudItems.get(i).getLatLonPoint().getLongitude())).icon(icon);
                Marker marker;
                if (this.cloudItems.get(i).getID().equals(selectedId)) {
                    marker = map.addMarker(markerOptions);
                    marker.setToTop();
                    topMarker = marker;
                } else {
                    marker = map.addMarker(markerOptions);
                }

                marker.setObject(this.cloudItems.get(i));
                markers.add(marker);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getSnippet(int index) {
        return cloudItems.get(index).getSnippet();
    }

    public String getTitle(int index) {
        return cloudItems.get(index).getTitle();
    }

    public String getId(int index) {
        return cloudItems.get(index).getID();
    }

    public CloudItem getItem(int index) {
        // Unlike the other getters, an out-of-range index gives null here instead of throwing.
        if (index >= 0 && index < cloudItems.size()) {
            return cloudItems.get(index);
        }
        return null;
    }

    /**
     * The stored list is the one the caller passed in, so clearing cloudItems empties the caller's
     * list too. topMarker is left set.
     */
    public void clearMarkers() {
        for (Marker marker : markers) {
            marker.destroy();
            marker.remove();
        }
        markers.clear();
        cloudItems.clear();
    }

    /**
     * The previous top marker goes back to the blue free icon whatever its worker_status was. The
     * new marker's icon and z-order are not changed here.
     */
    public void setTopMarker(Marker marker) {
        if (topMarker != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.sy_man_free_blue);
            topMarker.setIcon(descriptor);
        }
        topMarker = marker;
    }

    // worker_status "0" gets the blue icon, anything else the orange one
    private MarkerOptions buildMarkerOptions(int index, String status) {
        if ("0".equals(status)) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.sy_man_free_blue);
        } else {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.sy_location_orange);
        }

        return new MarkerOptions().position(new LatLng(cloudItems.get(index).getLatLonPoint().getLatitude(), this.cloudItems.get(index).getLatLonPoint().getLongitude())).icon(icon);
    }

    private MarkerOptions buildDefaultOptions(int index) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.sy_man_free_blue);
        return new MarkerOptions().position(new LatLng(cloudItems.get(index).getLatLonPoint().getLatitude(), this.cloudItems.get(index).getLatLonPoint().getLongitude())).icon(descriptor);
    }

    public BitmapDescriptor iconAt(int index) {
        return null;
    }

    public void updateCamera() {
        try {
            if (cloudItems != null && cloudItems.size() > 0) {
                if (this.map == null) {
                    return;
                }
                // A single point gives no usable bounds, so the camera centres on it at zoom 18.
                // Two or more points are fitted inside bounds with a padding of 5.
                if (cloudItems.size() == 1) {
                    this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cloudItems.get(0).getLatLonPoint().getLatitude(), cloudItems.get(0).getLatLonPoint().getLongitude()), 18));
                } else {
                    LatLngBounds bounds = computeBounds();
                    this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows the box to cover each item. For example, points at (30.1, 120.2) and (30.3, 120.0)
     * give latitudes 30.1 to 30.3 and longitudes 120.0 to 120.2.
     */
    private LatLngBounds computeBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();

        for (int i = 0; i < cloudItems.size(); ++i) {
            b.include(new LatLng(cloudItems.get(i).getLatLonPoint().getLatitude(), cloudItems.get(i).getLatLonPoint().getLongitude()));
        }

        return b.build();
    }

    /**
     * A linear scan using equals that returns -1 for a marker not in the list. Callers must check
     * for -1 before passing the index to getTitle and the other getters.
     */
    public int indexOf(Marker marker) {
        for (int i = 0; i < markers.size(); ++i) {
            if (markers.get(i).equals(marker)) {
                return i;
            }
        }
        return -1;
    }
}
