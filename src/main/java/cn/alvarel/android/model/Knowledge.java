package cn.alvarel.android.model;

/**
 * One knowledge point of a test paper with its right and wrong answer counts, built by
 * KnowledgeBuilder.
 */
public class Knowledge {

	private int id;
	private String name;
	private int rights;
	private int wrongs;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRights(int rights) {
		this.rights = rights;
	}

	public void setWrongs(int wrongs) {
		this.wrongs = wrongs;
	}

}
