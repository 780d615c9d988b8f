package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One child (student id and name) of a parent account with several children. Parcelable, as the
 * list goes to SelectStuActivity under "stu_list".
 */
public class ChildrenModel implements Parcelable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
	}

	public static final Creator<ChildrenModel> CREATOR = new Creator<ChildrenModel>() {

		@Override
		public ChildrenModel createFromParcel(Parcel source) {
			// Read in the order writeToParcel writes: id, then name.
			ChildrenModel child = new ChildrenModel();
			child.id = source.readString();
			child.name = source.readString();
			return child;
		}

		@Override
		public ChildrenModel[] newArray(int size) {
			return new ChildrenModel[size];
		}
	};

}
