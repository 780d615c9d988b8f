/*
 * Holds a school roll number and a password string for login, passed between Android components as
 * a Parcelable.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginUser implements Parcelable{
    
    private String schoolRoll;
    private String pwd;

    /**
     * Parameter order matches the parcel order, schoolRoll then pwd, which createFromParcel relies
     * on.
     */
    public LoginUser(String schoolRoll,String pwd) {
        this.schoolRoll = schoolRoll;
        this.pwd = pwd;
    }

	public String getSchoolRoll() {
		return schoolRoll;
	}

	public void setSchoolRoll(String schoolRoll) {
		this.schoolRoll = schoolRoll;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes schoolRoll before pwd; the creator's left-to-right argument reads take them back
        // in that order, so the two methods must change together.
        parcel.writeString(schoolRoll);
        parcel.writeString(pwd);
    }

    public static final Creator<LoginUser> CREATOR = new Creator<LoginUser>() {
        @Override
        public LoginUser createFromParcel(Parcel parcel) {
            LoginUser model = new LoginUser(parcel.readString(), parcel.readString());
            return model;
        }

        @Override
        public LoginUser[] newArray(int i) {
            return new LoginUser[i];
        }
    };
}
