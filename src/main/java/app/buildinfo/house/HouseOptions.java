/*
 * Provides the fixed choice lists and display labels for house listing fields: ownership,
 * decoration, elevator, heating, housing type, orientation and property term, plus a list of
 * welfare tags. Each field's integer codes live as constants in a nested annotation type. A
 * matching name method maps a code to its Chinese label through a switch. The options methods
 * build an ArrayList of Common entries by passing each code through that name method, so a list
 * entry's label and its code always come from the same switch. Every method is static and builds a
 * new list on each call, so the class holds no state.
 */
package app.buildinfo.house;

import com.selraria.nongxin.cn.house.entity.Common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class HouseOptions {

    /**
     * The nested annotation types act only as holders of int constants. Their fields are
     * implicitly public static final compile-time constants, so they can serve as case labels in
     * the name methods. With SOURCE retention, nothing about the annotation is kept in the
     * compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface OwnershipType {
        int COMMERCIAL_HOUSE = 1;
        int COMMERCIAL_RESIDENTIAL = 2;
        int ECONOMY_HOUSE = 3;
        int LEASEHOLD = 4;
        int PUBLIC_HOUSE = 5;
        int UNIT_SELF_BUILT = 6;
        int SMALL_PROPERTY = 7;
        int RELOCATION_HOUSE = 8;
        int OTHER_OWNERSHIP = 9;
    }

    @Retention(RetentionPolicy.SOURCE)
    public static @interface DecorationType {
        int ROUGH = 1;
        int SIMPLE = 2;
        int MEDIUM = 3;
        int FINE = 4;
        int LUXURY = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public static @interface ElevatorType {
        int NO_ELEVATOR = 0;
        int HAS_ELEVATOR = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public static @interface HeatingType {
        int COLLECTIVE_HEATING = 1;
        int SELF_HEATING = 2;
        int NO_HEATING = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public static @interface HousingType {
        int GENERAL_HOUSE = 1;
        int APARTMENT = 2;
        int VILLA = 3;
        int BUNGALOW = 4;
        int LILONG_HOUSE = 5;
        int OLD_PUBLIC_HOUSE = 6;
        int SIHEYUAN = 7;
        int TOWNHOUSE = 8;
        int COMMERCIAL_RESIDENTIAL_BUILDING = 9;
        int OTHER_HOUSING = 10;
    }

    /**
     * Codes 1 to 4 are the single directions and 5 to 10 are two-direction combinations;
     * orientationOptions depends on these ten codes being contiguous.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface Orientation {
        int EAST = 1;
        int SOUTH = 2;
        int WEST = 3;
        int NORTH = 4;
        int EAST_WEST = 5;
        int SOUTH_NORTH = 6;
        int EAST_SOUTH = 7;
        int WEST_SOUTH = 8;
        int EAST_NORTH = 9;
        int WEST_NORTH = 10;
    }

    /**
     * These values are the year counts themselves rather than 1-based indexes, so
     * propertyYearsOptions adds them one by one instead of looping.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface BuildingAge {
        int PROPERTY_70_YEARS = 70;
        int PROPERTY_50_YEARS = 50;
        int PROPERTY_40_YEARS = 40;
    }


    /**
     * The loop bound of 5 assumes the DecorationType codes run without gaps from 1 to 5, and list
     * order follows the code, so FINE (4) comes before LUXURY (5). A new code 6 would be left out
     * unless the bound is raised.
     */
    public static ArrayList<Common> decorationOptions() {
        ArrayList<Common> options = new ArrayList<>(5);
        for(int i = 1; i <= 5; i++) {
            options.add(new Common(decorationName(i), i));
        }
        return options;
    }

    /**
     * Listed explicitly with HAS_ELEVATOR (1) first and NO_ELEVATOR (0) second, an order that a
     * loop from 1 upward could not produce.
     */
    public static ArrayList<Common> elevatorOptions() {
        ArrayList<Common> options = new ArrayList<>(2);
        options.add(new Common(elevatorName(ElevatorType.HAS_ELEVATOR), ElevatorType.HAS_ELEVATOR));
        options.add(new Common(elevatorName(ElevatorType.NO_ELEVATOR), ElevatorType.NO_ELEVATOR));
        return options;
    }

    /**
     * Loops over codes 1 to 3, so entries appear as collective, self and none heating, in code
     * order rather than the case order used in heatingName.
     */
    public static ArrayList<Common> heatingOptions() {
        ArrayList<Common> options = new ArrayList<>(3);
        for(int i = 1; i <= 3; i++) {
            options.add(new Common(heatingName(i), i));
        }
        return options;
    }

    /**
     * As with decorationOptions, the bound of 10 must match the highest HousingType code, since
     * OTHER_HOUSING (10) is last and every code below it is present.
     */
    public static ArrayList<Common> housingTypeOptions() {
        ArrayList<Common> options = new ArrayList<>(10);
        for(int i = 1; i <= 10; i++) {
            options.add(new Common(housingTypeName(i), i));
        }
        return options;
    }

    public static ArrayList<Common> orientationOptions() {
        ArrayList<Common> options = new ArrayList<>(10);
        for(int i = 1; i <= 10; i++) {
            options.add(new Common(orientationName(i), i));
        }
        return options;
    }

    /**
     * Covers ownership codes 1 to 9. Any code added past OTHER_OWNERSHIP needs this bound raised
     * as well.
     */
    public static ArrayList<Common> ownershipOptions() {
        ArrayList<Common> options = new ArrayList<>(9);
        for(int i = 1; i <= 9; i++) {
            options.add(new Common(ownershipName(i), i));
        }
        return options;
    }

    /**
     * Order is 70, 50, 40 years, descending, because each entry is added by hand.
     */
    public static ArrayList<Common> propertyYearsOptions() {
        ArrayList<Common> options = new ArrayList<>();
        options.add(new Common(propertyYearsName(BuildingAge.PROPERTY_70_YEARS), BuildingAge.PROPERTY_70_YEARS));
        options.add(new Common(propertyYearsName(BuildingAge.PROPERTY_50_YEARS), BuildingAge.PROPERTY_50_YEARS));
        options.add(new Common(propertyYearsName(BuildingAge.PROPERTY_40_YEARS), BuildingAge.PROPERTY_40_YEARS));
        return options;
    }

    /**
     * Unlike the other lists, these entries are bare strings with no numeric code, twelve in all.
     * A fresh list is built on each call, so a caller that edits it does not affect later callers.
     */
    public static ArrayList<String> welfareTags() {
        ArrayList<String> options = new ArrayList<>();
        options.add("五险一金");
        options.add("包吃");
        options.add("包住");
        options.add("周末双休");
        options.add("年底双薪");
        options.add("房补");
        options.add("交通补助");
        options.add("话补");
        options.add("饭补");
        options.add("弹性工作");
        options.add("美女如云");
        options.add("零食不断");

        return options;
    }

    /**
     * Case order does not matter in a switch, so FINE may follow LUXURY here. Any code outside 1
     * to 5, such as 0 or 6, falls to the default label.
     */
    public static String decorationName(int decoration) {
        switch (decoration) {
            case DecorationType.ROUGH:
                return "毛坯";

            case DecorationType.SIMPLE:
                return "简单装修";

            case DecorationType.MEDIUM:
                return "中等装修";

            case DecorationType.LUXURY:
                return "豪华装修";

            case DecorationType.FINE:
                return "精装修";

            default:
                return "未知";
        }
    }

    /**
     * Only 0 and 1 are known, so a value like 2 or -1 yields the default label.
     */
    public static String elevatorName(int elevator) {
        switch (elevator) {
            case ElevatorType.HAS_ELEVATOR:
                return "有电梯";

            case ElevatorType.NO_ELEVATOR:
                return "无电梯";

            default:
                return "未知";
        }
    }

    public static String heatingName(int heating) {
        switch (heating) {
            case HeatingType.COLLECTIVE_HEATING:
                return "集体供暖";

            case HeatingType.NO_HEATING:
                return "无供暖";

            case HeatingType.SELF_HEATING:
                return "自供暖";

            default:
                return "未知";
        }
    }

    /**
     * Maps all ten HousingType codes, and an unlisted code such as 11 returns the default label.
     * OTHER_HOUSING has its own label, separate from that default.
     */
    public static String housingTypeName(int housingType) {
        switch (housingType) {
            case HousingType.APARTMENT:
                return "公寓";

            case HousingType.BUNGALOW:
                return "平房";

            case HousingType.COMMERCIAL_RESIDENTIAL_BUILDING:
                return "商住楼";

            case HousingType.GENERAL_HOUSE:
                return "普通住宅";

            case HousingType.LILONG_HOUSE:
                return "新里洋房";

            case HousingType.OLD_PUBLIC_HOUSE:
                return "老公房";

            case HousingType.OTHER_HOUSING:
                return "其他";

            case HousingType.SIHEYUAN:
                return "四合院";

            case HousingType.TOWNHOUSE:
                return "排屋";

            case HousingType.VILLA:
                return "别墅";

            default:
                return "未知";
        }
    }

    /**
     * Every Orientation code from 1 to 10 has a case, so orientationOptions never gets the default
     * label.
     */
    public static String orientationName(int orientation) {
        switch (orientation) {
            case Orientation.EAST:
                return "东";

            case Orientation.EAST_NORTH:
                return "东北";

            case Orientation.EAST_SOUTH:
                return "东南";

            case Orientation.EAST_WEST:
                return "东西";

            case Orientation.NORTH:
                return "北";

            case Orientation.SOUTH:
                return "南";

            case Orientation.SOUTH_NORTH:
                return "南北";

            case Orientation.WEST:
                return "西";

            case Orientation.WEST_NORTH:
                return "西北";

            case Orientation.WEST_SOUTH:
                return "西南";

            default:
                return "未知";
        }
    }

    /**
     * OTHER_OWNERSHIP (9) and the default return different strings, so a known "other" code can be
     * told apart from an unknown one.
     */
    public static String ownershipName(int ownership) {
        switch (ownership) {
            case OwnershipType.COMMERCIAL_HOUSE:
                return "商品房";

            case OwnershipType.COMMERCIAL_RESIDENTIAL:
                return "商住两用";

            case OwnershipType.ECONOMY_HOUSE:
                return "经济适用房";

            case OwnershipType.LEASEHOLD:
                return "使用权";

            case OwnershipType.OTHER_OWNERSHIP:
                return "其他";

            case OwnershipType.PUBLIC_HOUSE:
                return "公房";

            case OwnershipType.RELOCATION_HOUSE:
                return "动迁配套房";

            case OwnershipType.SMALL_PROPERTY:
                return "小产权房";

            case OwnershipType.UNIT_SELF_BUILT:
                return "单位集体自建房";

            default:
                return "未知";
        }
    }

    /**
     * Unlike the other name methods, the default here returns the same label as the explicit
     * "other" choices elsewhere. An unlisted term such as 30 therefore shows as "其他" rather than
     * as unknown.
     */
    public static String propertyYearsName(int years) {
        switch (years) {
            case BuildingAge.PROPERTY_40_YEARS:
                return "40年";

            case BuildingAge.PROPERTY_50_YEARS:
                return "50年";

            case BuildingAge.PROPERTY_70_YEARS:
                return "70年";

            default:
                return "其他";
        }

    }
}
