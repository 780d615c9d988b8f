/*
 * Holds the signed-in student's profile together with session settings such as media domains, a
 * key, and the im and weike values. The constructor fills almost every field once; UserJson calls
 * it with values from the login response. Three fields, password, schoolRoll and no, keep their
 * defaults until a setter is called. Getters and setters read and write each field directly, with
 * no checks.
 */
package cn.alvarel.android.model;

public class User {

	/**
	 * The three media domain strings start null. Only the constructor or their setters change
	 * them, and no default domain is ever put in their place.
	 */
	private String QINIU_DOMAIN_IMAGE = null;
	private String QINIU_DOMAIN_AUDIO = null;
	private String QINIU_DOMAIN_VIDEO = null;
	private String pid;
	private int parentId;
	private int userId;
	/**
	 * Holds the student_id argument, while userId holds user_id. These are two separate fields, so
	 * they must not be swapped.
	 */
	private int id;
	private String userName;
	private String gradeName;
	private String avatar;
	private int entranceTime;
	private int sex;
	private String className;
	private int examNo;
	/**
	 * Receives the truename argument, whereas userName receives username.
	 */
	private String name;
	//不从服务端加载
	private String schoolRoll;
	/**
	 * Like password, the constructor never sets this field, so it stays 0 until setNo is called.
	 */
	private int no;
	private int classId;
	/**
	 * Stays null unless a caller sets it, because the constructor never assigns it.
	 */
	private String password;
	/**
	 * No method in this class reads or writes this field; getLoginName and setLoginName work on
	 * userName instead.
	 */
	private String loginName;
	
	private String key;
	
	private String im_url;
	private String im_api;
	private String is_contact_update;
	private String weike_url;
	private String weike_token;
	
	/**
	 * Parameter order matters. The media domains arrive as audio, image, video, and student_id is
	 * the second argument. Many parameters share the int or String type, so a caller that reorders
	 * them gets no compile error.
	 */
	public User(String pid, int student_id, int user_id, int class_id,
			String truename, String username, int sex, String avatar,
			String grade_name, String class_name, int entrance_time,
			int exam_no, int parent_id, String QINIU_DOMAIN_AUDIO,
			String QINIU_DOMAIN_IMAGE, String QINIU_DOMAIN_VIDEO, String key, String im_url, 
			String im_api, String is_contact_update, String weike_url, String weike_token) {
		super();
		this.pid = pid;
		this.id = student_id;
		this.userId = user_id;
		this.classId = class_id;
		this.name = truename;
		this.userName = username;
		this.sex = sex;
		this.avatar = avatar;
		this.gradeName = grade_name;
		this.className = class_name;
		this.entranceTime = entrance_time;
		this.examNo = exam_no;
		this.parentId = parent_id;
		this.QINIU_DOMAIN_AUDIO = QINIU_DOMAIN_AUDIO;
		this.QINIU_DOMAIN_IMAGE = QINIU_DOMAIN_IMAGE;
		this.QINIU_DOMAIN_VIDEO = QINIU_DOMAIN_VIDEO;
		this.key = key;
		this.im_url = im_url;
		this.im_api = im_api;
		this.is_contact_update = is_contact_update;
		this.weike_url = weike_url;
		this.weike_token = weike_token;
	}

	public String getQINIU_DOMAIN_IMAGE() {
		return QINIU_DOMAIN_IMAGE;
	}

	public void setQINIU_DOMAIN_IMAGE(String qINIU_DOMAIN_IMAGE) {
		QINIU_DOMAIN_IMAGE = qINIU_DOMAIN_IMAGE;
	}

	public String getQINIU_DOMAIN_AUDIO() {
		return QINIU_DOMAIN_AUDIO;
	}

	public void setQINIU_DOMAIN_AUDIO(String qINIU_DOMAIN_AUDIO) {
		QINIU_DOMAIN_AUDIO = qINIU_DOMAIN_AUDIO;
	}

	public String getQINIU_DOMAIN_VIDEO() {
		return QINIU_DOMAIN_VIDEO;
	}

	public void setQINIU_DOMAIN_VIDEO(String qINIU_DOMAIN_VIDEO) {
		QINIU_DOMAIN_VIDEO = qINIU_DOMAIN_VIDEO;
	}

	/**
	 * Returns userName, so the login name and the user name are always the same value.
	 */
	public String getLoginName() {
		return this.userName;
	}
	
	/**
	 * Overwrites userName, which also changes what getUserName returns.
	 */
	public void setLoginName(String loginName) {
		this.userName = loginName;
	}


	public String getPid() {
		return pid;
	}


	public void setPid(String pid) {
		this.pid = pid;
	}


	public int getParentId() {
		return parentId;
	}


	public void setParentId(int parentId) {
		this.parentId = parentId;
	}


	public int getUserId() {
		return userId;
	}


	public void setUserId(int userId) {
		this.userId = userId;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getGradeName() {
		return gradeName;
	}


	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}


	public String getAvatar() {
		return avatar;
	}


	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public int getEntranceTime() {
		return entranceTime;
	}


	public void setEntranceTime(int entranceTime) {
		this.entranceTime = entranceTime;
	}


	public int getSex() {
		return sex;
	}


	public void setSex(int sex) {
		this.sex = sex;
	}


	public String getClassName() {
		return className;
	}


	public void setClassName(String className) {
		this.className = className;
	}


	public int getExamNo() {
		return examNo;
	}


	public void setExamNo(int examNo) {
		this.examNo = examNo;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getSchoolRoll() {
		return schoolRoll;
	}


	public void setSchoolRoll(String schoolRoll) {
		this.schoolRoll = schoolRoll;
	}


	public int getNo() {
		return no;
	}


	public void setNo(int no) {
		this.no = no;
	}


	public int getClassId() {
		return classId;
	}


	public void setClassId(int classId) {
		this.classId = classId;
	}


	/**
	 * Returns null until setPassword has been called, since the constructor never assigns it.
	 */
	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}

	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	public String getIm_url() {
		return im_url;
	}

	public void setIm_url(String im_url) {
		this.im_url = im_url;
	}

	public String getIm_api() {
		return im_api;
	}

	public void setIm_api(String im_api) {
		this.im_api = im_api;
	}

	public String getIs_contact_update() {
		return is_contact_update;
	}

	public void setIs_contact_update(String is_contact_update) {
		this.is_contact_update = is_contact_update;
	}

	public String getWeike_url() {
		return weike_url;
	}

	public void setWeike_url(String weike_url) {
		this.weike_url = weike_url;
	}

	public String getWeike_token() {
		return weike_token;
	}

	public void setWeike_token(String weike_token) {
		this.weike_token = weike_token;
	}
	
}
