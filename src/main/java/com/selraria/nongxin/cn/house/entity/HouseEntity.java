/*
 * A house listing as flat strings, even for numeric codes, counts and coordinates. Most coded
 * fields have a matching *_text field with its display wording, plus the poster in a nested
 * UserBean and attached files. The whole object, including the user and attachments, can be
 * written to and rebuilt from a Parcel. Fields are public and also have plain getters and setters,
 * so either form can be used.
 */
package com.selraria.nongxin.cn.house.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.route.constants.AppConfig;

import java.util.List;

public class HouseEntity implements Parcelable {
    /**
     * The Parcel order below differs from this declaration order, and only the write and read
     * methods must agree with each other.
     */
    public String id; //房源ID
    public String uid; //发布会员ID
    public String user_type; //角色
    public String title; //标题
    public String description; //描述
    public String gender; //性别(1:男)
    public String contact_name; //联系人
    public String contact_number; //联系电话
    public String community; //小区名称
    /**
     * Region codes are kept as strings, so leading zeros or non-numeric codes survive unchanged.
     */
    public String areacode; //区域编号
    public String procode; //省份编号
    public String citycode; //城市编号
    public String areaname; //区域名称
    /**
     * Room, hall and bathroom counts are three separate strings.
     */
    public String house_room; //户型(室)
    public String house_hall; //户型(厅)
    public String house_bathroom; //户型(卫)
    public String oriented; //房屋朝向
    public String floor; //楼层
    public String total_floor; //总楼层
    public String heating; //取暖类型
    public String elevator; //电梯
    public String decoration; //装修
    public String house_type; //居住形式
    public String house_property; //房屋性质
    public String house_property_years; //产权年限
    public String area; //房屋面积
    public String price; //价格
    public String sorts; //排序优先度
    public String topping; //是否置顶
    public String created_at; //发布时间
    public String updated_at; //更新时间

    /* 以下字段为对应字段的文字说明 */
    public String gender_text;
    public String user_type_text;
    public String heating_text;
    public String elevator_text;
    public String decoration_text;
    public String house_type_text;
    public String house_property_text;
    public String share_url; //分享链接
    public String created_at_elapsed; //创建时间过去时
    public String updated_at_elapsed;

    /**
     * Written to and read back from the Parcel as a nested Parcelable, so it may be null.
     */
    public UserBean user; //发布会员信息

    /**
     * Only the first entry is used by getThumb.
     */
    public List<AttachFileBean> attaches;

    public String location;
    public String lat; //纬度
    public String lng; //经度

    /**
     * Leaves every field null. It is needed by code that builds the object field by field or by
     * reflection.
     */
    public HouseEntity() {
    }

    public String getArea() {
        return area;
    }

    public String getAreacode() {
        return areacode;
    }

    public String getAreaname() {
        return areaname;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<AttachFileBean> getAttaches() {
        return attaches;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getCommunity() {
        return community;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_at_elapsed() {
        return created_at_elapsed;
    }

    public String getDecoration() {
        return decoration;
    }

    public String getDecoration_text() {
        return decoration_text;
    }

    public String getDescription() {
        return description;
    }

    public String getElevator() {
        return elevator;
    }

    public String getElevator_text() {
        return elevator_text;
    }

    public String getFloor() {
        return floor;
    }

    public String getGender() {
        return gender;
    }

    /**
     * True only for the exact string "1". Null, "0" and any other value give false, and a null
     * gender does not throw.
     */
    public boolean isMale() {
        return "1".equals(gender);
    }

    public String getGender_text() {
        return gender_text;
    }

    public String getHeating() {
        return heating;
    }

    public String getHeating_text() {
        return heating_text;
    }

    public String getHouse_bathroom() {
        return house_bathroom;
    }

    public String getHouse_hall() {
        return house_hall;
    }

    public String getHouse_property() {
        return house_property;
    }

    public String getHouse_property_text() {
        return house_property_text;
    }

    public String getHouse_property_years() {
        return house_property_years;
    }

    public String getHouse_room() {
        return house_room;
    }

    public String getHouse_type() {
        return house_type;
    }

    public String getHouse_type_text() {
        return house_type_text;
    }

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public String getOriented() {
        return oriented;
    }

    public String getPrice() {
        return price;
    }

    public String getProcode() {
        return procode;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSorts() {
        return sorts;
    }

    /**
     * Example: a first attachment with path "img/a.jpg" gives QINIU_URL + "/img/a.jpg". A null or
     * empty list gives null rather than a broken URL.
     */
    public String getThumb() {
        return attaches == null || attaches.isEmpty() ? null : AppConfig.QINIU_URL + "/" + attaches.get(0).path;
    }

    public String getTitle() {
        return title;
    }

    public String getTopping() {
        return topping;
    }

    public String getTotal_floor() {
        return total_floor;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUpdated_at_elapsed() {
        return updated_at_elapsed;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUser_type_text() {
        return user_type_text;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setAttaches(List<AttachFileBean> attaches) {
        this.attaches = attaches;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_at_elapsed(String created_at_elapsed) {
        this.created_at_elapsed = created_at_elapsed;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public void setDecoration_text(String decoration_text) {
        this.decoration_text = decoration_text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setElevator(String elevator) {
        this.elevator = elevator;
    }

    public void setElevator_text(String elevator_text) {
        this.elevator_text = elevator_text;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGender_text(String gender_text) {
        this.gender_text = gender_text;
    }

    public void setHeating(String heating) {
        this.heating = heating;
    }

    public void setHeating_text(String heating_text) {
        this.heating_text = heating_text;
    }

    public void setHouse_bathroom(String house_bathroom) {
        this.house_bathroom = house_bathroom;
    }

    public void setHouse_hall(String house_hall) {
        this.house_hall = house_hall;
    }

    public void setHouse_property(String house_property) {
        this.house_property = house_property;
    }

    public void setHouse_property_text(String house_property_text) {
        this.house_property_text = house_property_text;
    }

    public void setHouse_property_years(String house_property_years) {
        this.house_property_years = house_property_years;
    }

    public void setHouse_room(String house_room) {
        this.house_room = house_room;
    }

    public void setHouse_type(String house_type) {
        this.house_type = house_type;
    }

    public void setHouse_type_text(String house_type_text) {
        this.house_type_text = house_type_text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOriented(String oriented) {
        this.oriented = oriented;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProcode(String procode) {
        this.procode = procode;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSorts(String sorts) {
        this.sorts = sorts;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopping(String topping) {
        this.topping = topping;
    }

    public void setTotal_floor(String total_floor) {
        this.total_floor = total_floor;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUpdated_at_elapsed(String updated_at_elapsed) {
        this.updated_at_elapsed = updated_at_elapsed;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUser_type_text(String user_type_text) {
        this.user_type_text = user_type_text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.uid);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.contact_name);
        parcel.writeString(this.gender);
        parcel.writeString(this.contact_number);
        parcel.writeString(this.user_type);
        parcel.writeString(this.community);
        parcel.writeString(this.procode);
        parcel.writeString(this.citycode);
        parcel.writeString(this.areacode);
        parcel.writeString(this.areaname);
        parcel.writeString(this.house_room);
        parcel.writeString(this.house_hall);
        parcel.writeString(this.house_bathroom);
        parcel.writeString(this.oriented);
        parcel.writeString(this.floor);
        parcel.writeString(this.total_floor);
        parcel.writeString(this.heating);
        parcel.writeString(this.elevator);
        parcel.writeString(this.decoration);
        parcel.writeString(this.house_type);
        parcel.writeString(this.house_property);
        parcel.writeString(this.house_property_years);
        parcel.writeString(this.area);
        parcel.writeString(this.price);
        parcel.writeString(this.sorts);
        parcel.writeString(this.topping);
        parcel.writeString(this.created_at);
        parcel.writeString(this.updated_at);
        parcel.writeString(this.gender_text);
        parcel.writeString(this.user_type_text);
        parcel.writeString(this.heating_text);
        parcel.writeString(this.elevator_text);
        parcel.writeString(this.decoration_text);
        parcel.writeString(this.house_type_text);
        parcel.writeString(this.house_property_text);
        parcel.writeString(this.share_url);
        parcel.writeString(this.created_at_elapsed);
        parcel.writeString(this.updated_at_elapsed);
        // The user is written with its class name so the reader can rebuild it, and a null user is
        // written as null.
        parcel.writeParcelable(this.user, flags);
        // A null list is written as a marker that the reader turns back into null.
        parcel.writeTypedList(this.attaches);
        parcel.writeString(this.location);
        parcel.writeString(this.lat);
        parcel.writeString(this.lng);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public HouseEntity(Parcel parcel) {
        this.id = parcel.readString();
        this.uid = parcel.readString();
        this.title = parcel.readString();
        this.description = parcel.readString();
        this.contact_name = parcel.readString();
        this.gender = parcel.readString();
        this.contact_number = parcel.readString();
        this.user_type = parcel.readString();
        this.community = parcel.readString();
        this.procode = parcel.readString();
        this.citycode = parcel.readString();
        this.areacode = parcel.readString();
        this.areaname = parcel.readString();
        this.house_room = parcel.readString();
        this.house_hall = parcel.readString();
        this.house_bathroom = parcel.readString();
        this.oriented = parcel.readString();
        this.floor = parcel.readString();
        this.total_floor = parcel.readString();
        this.heating = parcel.readString();
        this.elevator = parcel.readString();
        this.decoration = parcel.readString();
        this.house_type = parcel.readString();
        this.house_property = parcel.readString();
        this.house_property_years = parcel.readString();
        this.area = parcel.readString();
        this.price = parcel.readString();
        this.sorts = parcel.readString();
        this.topping = parcel.readString();
        this.created_at = parcel.readString();
        this.updated_at = parcel.readString();
        this.gender_text = parcel.readString();
        this.user_type_text = parcel.readString();
        this.heating_text = parcel.readString();
        this.elevator_text = parcel.readString();
        this.decoration_text = parcel.readString();
        this.house_type_text = parcel.readString();
        this.house_property_text = parcel.readString();
        this.share_url = parcel.readString();
        this.created_at_elapsed = parcel.readString();
        this.updated_at_elapsed = parcel.readString();
        // Passes UserBean's class loader so the nested object can be created when this runs inside
        // another component.
        this.user = parcel.readParcelable(HouseEntity.UserBean.class.getClassLoader());
        // Builds a new ArrayList of AttachFileBean through its CREATOR, or null if a null list was
        // written.
        this.attaches = parcel.createTypedArrayList(AttachFileBean.CREATOR);
        this.location = parcel.readString();
        this.lat = parcel.readString();
        this.lng = parcel.readString();
    }

    /**
     * Used by Android to recreate listings from a Parcel, for example when one is passed in an
     * Intent or Bundle.
     */
    public static final Creator<HouseEntity> CREATOR = new Creator<HouseEntity>() {
        @Override
        public HouseEntity createFromParcel(Parcel parcel) {
            return new HouseEntity(parcel);
        }

        @Override
        public HouseEntity[] newArray(int size) {
            return new HouseEntity[size];
        }
    };


    /**
     * The poster's public profile as attached to a listing, with its own Parcel form so it can
     * nest inside HouseEntity.
     */
    public static class UserBean implements Parcelable {
        public String id;
        public String nickname;
        public String truename;
        public String avatar;
        public String mobile;
        public String gender;

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTruename() {
            return truename;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Order here is id, nickname, avatar, truename, mobile, gender. This is not the field
            // order, and it must match the Parcel constructor below.
            parcel.writeString(this.id);
            parcel.writeString(this.nickname);
            parcel.writeString(this.avatar);
            parcel.writeString(this.truename);
            parcel.writeString(this.mobile);
            parcel.writeString(this.gender);
        }

        /**
         * Leaves all fields null for field-by-field construction.
         */
        public UserBean() {
        }

        /**
         * Reads in the same order writeToParcel writes. Swapping two reads would put, for example,
         * the avatar into truename.
         */
        public UserBean(Parcel parcel) {
            this.id = parcel.readString();
            this.nickname = parcel.readString();
            this.avatar = parcel.readString();
            this.truename = parcel.readString();
            this.mobile = parcel.readString();
            this.gender = parcel.readString();
        }

        /**
         * Called through readParcelable when a HouseEntity is rebuilt.
         */
        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel parcel) {
                return new UserBean(parcel);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };
    }

}
