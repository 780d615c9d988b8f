package cn.alvarel.android.model;

/**
 * One entry of the home menu grid (menu_data of the login answer): id, name and status.
 */
public class MenuModel {

	private int id;
	private String name;
	private int status;

	public MenuModel(int id, String name, int status) {
		this.id = id;
		this.name = name;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * True when the entry has something unread: status 0, as the server marks unread items (the
	 * announcement list's status). The grid then shows its notice dot.
	 */
	public boolean isRead() {
		return status == 0;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
