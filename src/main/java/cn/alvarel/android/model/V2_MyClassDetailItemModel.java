package cn.alvarel.android.model;

/**
 * One file attached to a class feedback: id, URL, name and type (extension such as ".pdf").
 */
public class V2_MyClassDetailItemModel {

	private int file_id;
	private String file_url;
	private String file_name;
	private String file_type;

	public void setFile_id(int file_id) {
		this.file_id = file_id;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

}
