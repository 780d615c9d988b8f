/*
 * Parses the login response into a User. As side results, it keeps the course and menu lists both
 * parsed and as raw text. resolve builds the User only when getStatusCode returns 200 and returns
 * null otherwise. The course and menu getters are filled only inside resolve, so read them after
 * parsing, from the same instance. Courses are sorted by ascending course id before they are
 * stored.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.utils.JSONBuilderUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User实体对象JSON解析
 */
public class UserJson extends JSONBuilderUtil<User>{

	private String pid;
	private List<Course> courseLists;
	private String courseStr;
	private ArrayList<Teacher> teacherLists;
	private List<MenuModel> menuModels;
	private String menuStr;
	
	private ArrayList<CourseWithTid> courseMoreLists;
	
	public List<MenuModel> getMenuModels() {
		return menuModels;
	}

	public void setMenuModels(List<MenuModel> menuModels) {
		this.menuModels = menuModels;
	}
	
	public String getMenuStr() {
		return menuStr;
	}

	public void setMenuStr(String menuStr) {
		this.menuStr = menuStr;
	}

	/**
	 * The root text goes straight to the base class constructor, and a JSONException from that
	 * constructor is passed on to the caller.
	 */
	public UserJson(String root) throws JSONException {
		super(root);
	}

	public void setCourseLists(List<Course> courseLists) {
		this.courseLists = courseLists;
	}
	
	public List<Course> getCourseLists() {
		return courseLists;
	}
	
	public void setCourseStr(String courseStr) {
		this.courseStr = courseStr;
	}
	
	public String getCourseStr() {
		return courseStr;
	}

	public void setTeacherList(ArrayList<Teacher> teacherLists) {
		this.teacherLists = teacherLists;
	}

	public ArrayList<Teacher> getTeacherList() {
		return teacherLists;
	}
	
	public ArrayList<CourseWithTid> getCourseMoreLists() {
		return courseMoreLists;
	}

	public void setCourseMoreLists(ArrayList<CourseWithTid> courseMoreLists) {
		this.courseMoreLists = courseMoreLists;
	}

	@Override
	protected User resolve(JSONObject jsonObject) throws JSONException {
		User user = null;
		// On any other status, user stays null and the course and menu fields keep whatever values
		// they held before.
		if(this.getStatusCode() == 200){
			// pid is optional: when the key is absent the User gets an empty string. Every other
			// key read below is required, and a missing one throws JSONException.
			String pid = "";
			if(jsonObject.has("pid")){
				pid = jsonObject.getString("pid");
			}

			JSONObject qiniu = jsonObject.getJSONObject("qiniu");
			
			JSONObject student_data = jsonObject.getJSONObject("student_data");
			
			user = new User(pid, student_data.getInt("student_id"), student_data.getInt("user_id"),
					student_data.getInt("class_id"),student_data.getString("truename"),
					student_data.getString("username"),student_data.getInt("sex"), student_data.getString("avatar"),
					student_data.getString("grade_name"),student_data.getString("class_name"), student_data.getInt("entrance_time"),
					student_data.getInt("exam_no"),student_data.getInt("parent_id"),
					qiniu.getString("QINIU_DOMAIN_AUDIO"), qiniu.getString("QINIU_DOMAIN_IMAGE"),
					qiniu.getString("QINIU_DOMAIN_VIDEO"), jsonObject.getString("key"), 
					jsonObject.getString("im_url"), jsonObject.getString("im_api"), 
					jsonObject.getString("is_contact_update"), jsonObject.getString("weike_url"), 
					jsonObject.getString("weike_token"));
			
			// The raw course_data text is stored before parsing, so getCourseStr is already set
			// even if CourseJSON parsing then throws.
			String courseListStr = jsonObject.getString("course_data");
			setCourseStr(courseListStr);

			CourseJSON cj = new CourseJSON();
			cj.setRoot(courseListStr);
			// The list returned by cj.list() is sorted in place, and that same list object is
			// stored.
			setCourseLists(getCourseList(cj.list()));
			
			String menuListStr = jsonObject.getString("menu_data");
			setMenuStr(menuListStr);
			
			MenuJson mj = new MenuJson();
			mj.setRoot(menuListStr);
			setMenuModels(mj.list());
		}
		return user;
	}
	
	/**
	 * 按课程id升序排列课表
	 * @param courselist 课表列表
	 */
	private static List<Course> getCourseList(List<Course> courselist){
		// Ties keep their input order because Collections.sort is stable. For example, ids 7, 3, 3
		// become 3, 3, 7, with the two 3s in their original order.
		Collections.sort(courselist,new Comparator<Course>() {			
			@Override
			public int compare(Course arg0, Course arg1) {
				int course_id1 = arg0.getCourseId();
				int course_id2 = arg1.getCourseId();
				return (course_id1 > course_id2 ? 1 : (course_id1 == course_id2 ? 0 : -1));
			}
		});
		return courselist;
	}
}
