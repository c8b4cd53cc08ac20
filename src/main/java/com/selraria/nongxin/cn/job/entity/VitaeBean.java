/*
 * Holds one resume as a mutable record: job intention, lists of education, work and project
 * entries, location codes with display names, salary and work-year codes with names, counters,
 * purchase and favorite flags, an attachment and the owning member. The add and remove methods
 * edit the three entry lists by index and create a list on its first add; plain getters and
 * setters expose the rest. It is Parcelable, so writeToParcel and the Parcel constructor must
 * write and read the fields in one fixed order for the object to survive being passed between
 * Android components.
 */
package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public as well as exposed through accessors, so code may read or write them directly;
 * most accessors are named after their field, but shareUrl is exposed as share_url and
 * is_collection as isCollection and setCollection.
 */
public class VitaeBean implements Parcelable {
  /**
   * Values meant for type; setType stores any int without checking it against these.
   */
  public static final int TYPE_OWNER = 0;   //我的履历
  public static final int TYPE_ADMIN = 1;

  /**
   * May be null; writeParcelable and readParcelable carry a null through a parcel as null.
   */
  public Position position;  //求职意向
  public int type;  //类型 0自己的 1管理员查看别人的
  /**
   * The three entry lists start null and are created by the first add call; the setters swap in
   * the caller's list object, so later add or remove calls change that same list.
   */
  public List<EducationBean> educational; //教育经历
  public List<ExperienceBean> experience; //工作经历
  public List<ProjectBean> project; //项目经历
  public String status; //履历状态
  public boolean bought; //职位是否购买
  public boolean bought_im; //im是否购买
  public boolean is_collection; //是否收藏
  public String id; //履历ID
  public String uid; //用户ID
  public String title; //简历标题
  public String procode; //求职省份
  public String citycode; //求职城市
  public String areacode; //求职区县
  public String salary; //期望薪资
  public String name; //姓名
  public String birthyear; //出生年份
  public String work_years; //工作年限
  public String education; //学历
  public String mobile; //联系电话
  /**
   * attach_name may hold a URL-encoded value; getAttach_name decodes it on read, while the field,
   * the setter and the parcel keep the stored form.
   */
  public String attach; //附件路径
  public String attach_name; //附件名称
  public String collection_quantity; //收藏
  public String browse_quantity; //被浏览次数
  public String send_quantity; //简历被查看次数(IM)
  public String created_at; //添加时间
  public String updated_at; //最后修改时间
  public String education_name; //学历名称
  public String salary_name; //期望薪资
  public String work_years_name; //工作年限
  public String proname; // 求职省份
  public String cityname; //求职城市
  public String areaname; //求职区县
  public JobEntity.Member user;
  public String shareUrl;//分享地址
  public String video_id;//视频简历

  /**
   * Replaces the entry at index when index is within the list, otherwise appends; a null list is
   * created and receives the bean whatever index is given. With two entries, index 1 replaces the
   * second, while -1 or 2 both append a third.
   */
  public void addEducation(int index, EducationBean bean) {
    if (educational == null) {
      educational = new ArrayList<>();
      educational.add(bean);
    } else if (index >= 0 && index < educational.size()) {
      educational.set(index, bean);
    } else {
      educational.add(bean);
    }
  }

  /**
   * Same replace-or-append rules as addEducation, applied to the work list.
   */
  public void addExperience(int index, ExperienceBean bean) {
    if (experience == null) {
      experience = new ArrayList<>();
      experience.add(bean);
    } else if (index >= 0 && index < experience.size()) {
      experience.set(index, bean);
    } else {
      experience.add(bean);
    }
  }

  /**
   * Same replace-or-append rules as addEducation, applied to the project list.
   */
  public void addProject(int index, ProjectBean bean) {
    if (project == null) {
      project = new ArrayList<>();
      project.add(bean);
    } else if (index >= 0 && index < project.size()) {
      project.set(index, bean);
    } else {
      project.add(bean);
    }
  }

  /**
   * Does nothing when the list is null or index is outside 0..size-1. Removing shifts later
   * entries down: removing index 0 from [a, b] leaves b at index 0, so indices a caller kept for
   * later entries must be reduced by one.
   */
  public void removeEducation(int index) {
    if (educational != null && index >= 0 && index < educational.size()) {
      educational.remove(index);
    }
  }

  /**
   * Same bounds check and index shift as removeEducation.
   */
  public void removeExperience(int index) {
    if (experience != null && index >= 0 && index < experience.size()) {
      experience.remove(index);
    }
  }

  /**
   * Same bounds check and index shift as removeEducation.
   */
  public void removeProject(int index) {
    if (project != null && index >= 0 && index < project.size()) {
      project.remove(index);
    }
  }

  public String getAreacode() {
    return areacode;
  }

  public String getAreaname() {
    return areaname;
  }

  public String getAttach() {
    return attach;
  }

  /**
   * Decodes percent escapes and plus signs as UTF-8, so a stored my%20cv+1.pdf reads back as my cv
   * 1.pdf. If decoding throws, for example on a trailing % with no hex digits, the stack trace is
   * printed and the raw stored value is returned instead.
   */
  public String getAttach_name() {
    try {
      return URLDecoder.decode(attach_name, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return attach_name;
  }

  public String getBirthyear() {
    return birthyear;
  }

  public String getBrowse_quantity() {
    return browse_quantity;
  }

  public String getCitycode() {
    return citycode;
  }

  public String getCityname() {
    return cityname;
  }

  public String getCollection_quantity() {
    return collection_quantity;
  }

  public String getCreated_at() {
    return created_at;
  }

  public String getEducation() {
    return education;
  }

  public String getEducation_name() {
    return education_name;
  }

  public List<EducationBean> getEducational() {
    return educational;
  }

  public List<ExperienceBean> getExperience() {
    return experience;
  }

  public String getId() {
    return id;
  }

  public String getMobile() {
    return mobile;
  }

  public String getName() {
    return name;
  }

  public Position getPosition() {
    return position;
  }

  public String getProcode() {
    return procode;
  }

  public List<ProjectBean> getProject() {
    return project;
  }

  public String getProname() {
    return proname;
  }

  public String getSalary() {
    return salary;
  }

  public String getSalary_name() {
    return salary_name;
  }

  public String getSend_quantity() {
    return send_quantity;
  }

  /**
   * Exposes field shareUrl under the name share_url; setShare_url writes the same field.
   */
  public String getShare_url() {
    return shareUrl;
  }

  public String getStatus() {
    return status;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

  public String getUid() {
    return uid;
  }

  public String getUpdated_at() {
    return updated_at;
  }

  public JobEntity.Member getUser() {
    return user;
  }

  public String getUsername() {
    return uid;
  }

  public String getVideo_id() {
    return video_id;
  }

  public String getWork_years() {
    return work_years;
  }

  public String getWork_years_name() {
    return work_years_name;
  }

  public boolean isBought() {
    return bought;
  }

  public boolean isBought_im() {
    return bought_im;
  }

  public boolean isCollection() {
    return is_collection;
  }

  public void setAreacode(String areacode) {
    this.areacode = areacode;
  }

  public void setAreaname(String areaname) {
    this.areaname = areaname;
  }

  public void setAttach(String attach) {
    this.attach = attach;
  }

  public void setAttach_name(String attach_name) {
    this.attach_name = attach_name;
  }

  public void setBirthyear(String birthyear) {
    this.birthyear = birthyear;
  }

  public void setBought(boolean bought) {
    this.bought = bought;
  }

  public void setBought_im(boolean bought_im) {
    this.bought_im = bought_im;
  }

  public void setBrowse_quantity(String browse_quantity) {
    this.browse_quantity = browse_quantity;
  }

  public void setCitycode(String citycode) {
    this.citycode = citycode;
  }

  public void setCityname(String cityname) {
    this.cityname = cityname;
  }

  public void setCollection(boolean collection) {
    is_collection = collection;
  }

  public void setCollection_quantity(String collection_quantity) {
    this.collection_quantity = collection_quantity;
  }

  public void setCreated_at(String created_at) {
    this.created_at = created_at;
  }

  public void setEducation(String education) {
    this.education = education;
  }

  public void setEducation_name(String education_name) {
    this.education_name = education_name;
  }

  public void setEducational(List<EducationBean> educational) {
    this.educational = educational;
  }

  public void setExperience(List<ExperienceBean> experience) {
    this.experience = experience;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPosition(Position position) {
    this.position = position;
  }

  public void setProcode(String procode) {
    this.procode = procode;
  }

  public void setProject(List<ProjectBean> project) {
    this.project = project;
  }

  public void setProname(String proname) {
    this.proname = proname;
  }

  public void setSalary(String salary) {
    this.salary = salary;
  }

  public void setSalary_name(String salary_name) {
    this.salary_name = salary_name;
  }

  public void setSend_quantity(String send_quantity) {
    this.send_quantity = send_quantity;
  }

  public void setShare_url(String share_url) {
    this.shareUrl = share_url;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setUpdated_at(String updated_at) {
    this.updated_at = updated_at;
  }

  public void setUser(JobEntity.Member user) {
    this.user = user;
  }

  public void setVideo_id(String video_id) {
    this.video_id = video_id;
  }

  public void setWork_years(String work_years) {
    this.work_years = work_years;
  }

  public void setWork_years_name(String work_years_name) {
    this.work_years_name = work_years_name;
  }

  /**
   * Leaves lists and strings null, flags false and type 0, which equals TYPE_OWNER.
   */
  public VitaeBean() {
  }

  /**
   * 0 means the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes fields in exactly the order the Parcel constructor reads them; inserting, removing or
   * reordering a write without the matching read shifts every later field, so values land in the
   * wrong fields or reads fail.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.position, flags);
    dest.writeInt(this.type);
    // writeTypedList writes a null list as a -1 count, which createTypedArrayList turns back into
    // null, so an unset list stays null rather than becoming empty; each entry is written through
    // its own writeToParcel.
    dest.writeTypedList(this.educational);
    dest.writeTypedList(this.experience);
    dest.writeTypedList(this.project);
    dest.writeString(this.status);
    // Each flag becomes one byte, 1 for true and 0 for false; the constructor maps any non-zero
    // byte back to true.
    dest.writeByte(this.bought ? (byte) 1 : (byte) 0);
    dest.writeByte(this.bought_im ? (byte) 1 : (byte) 0);
    dest.writeByte(this.is_collection ? (byte) 1 : (byte) 0);
    dest.writeString(this.id);
    dest.writeString(this.uid);
    dest.writeString(this.title);
    dest.writeString(this.procode);
    dest.writeString(this.citycode);
    dest.writeString(this.areacode);
    dest.writeString(this.salary);
    dest.writeString(this.name);
    dest.writeString(this.birthyear);
    dest.writeString(this.work_years);
    dest.writeString(this.education);
    dest.writeString(this.mobile);
    dest.writeString(this.attach);
    dest.writeString(this.attach_name);
    dest.writeString(this.collection_quantity);
    dest.writeString(this.browse_quantity);
    dest.writeString(this.send_quantity);
    dest.writeString(this.created_at);
    dest.writeString(this.updated_at);
    dest.writeString(this.education_name);
    dest.writeString(this.salary_name);
    dest.writeString(this.work_years_name);
    dest.writeString(this.proname);
    dest.writeString(this.cityname);
    dest.writeString(this.areaname);
    dest.writeParcelable(this.user, flags);
    dest.writeString(this.shareUrl);
    dest.writeString(this.video_id);
  }

  /**
   * Rebuilds a resume from a parcel by reading in the same order writeToParcel wrote; CREATOR
   * calls it.
   */
  public VitaeBean(Parcel in) {
    // The class loader of the expected type lets the parcel instantiate the Parcelable it finds;
    // the same is done for user below.
    this.position = in.readParcelable(Position.class.getClassLoader());
    this.type = in.readInt();
    this.educational = in.createTypedArrayList(EducationBean.CREATOR);
    this.experience = in.createTypedArrayList(ExperienceBean.CREATOR);
    this.project = in.createTypedArrayList(ProjectBean.CREATOR);
    this.status = in.readString();
    this.bought = in.readByte() != 0;
    this.bought_im = in.readByte() != 0;
    this.is_collection = in.readByte() != 0;
    this.id = in.readString();
    this.uid = in.readString();
    this.title = in.readString();
    this.procode = in.readString();
    this.citycode = in.readString();
    this.areacode = in.readString();
    this.salary = in.readString();
    this.name = in.readString();
    this.birthyear = in.readString();
    this.work_years = in.readString();
    this.education = in.readString();
    this.mobile = in.readString();
    this.attach = in.readString();
    this.attach_name = in.readString();
    this.collection_quantity = in.readString();
    this.browse_quantity = in.readString();
    this.send_quantity = in.readString();
    this.created_at = in.readString();
    this.updated_at = in.readString();
    this.education_name = in.readString();
    this.salary_name = in.readString();
    this.work_years_name = in.readString();
    this.proname = in.readString();
    this.cityname = in.readString();
    this.areaname = in.readString();
    this.user = in.readParcelable(JobEntity.Member.class.getClassLoader());
    this.shareUrl = in.readString();
    this.video_id = in.readString();
  }

  /**
   * Android finds this factory by the static field name CREATOR, so it must keep that name;
   * createFromParcel delegates to the Parcel constructor and newArray only allocates an array of
   * nulls.
   */
  public static final Parcelable.Creator<VitaeBean> CREATOR = new Parcelable.Creator<VitaeBean>() {
    @Override
    public VitaeBean createFromParcel(Parcel source) {
      return new VitaeBean(source);
    }

    @Override
    public VitaeBean[] newArray(int size) {
      return new VitaeBean[size];
    }
  };

  /**
   * Returns an empty string when no member is attached, so callers get a non-null value in that
   * case; if a member exists but its avatar is null, null is still returned.
   */
  public String getAvatar() {
    return user != null ? user.avatar : "";
  }
}
