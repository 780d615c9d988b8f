/*
 * Carries the data for a line chart as a Parcelable: x-axis labels, one series of average points
 * and one series of the student's scores as chart Entry objects, written in the order labels,
 * averages, scores.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class LineChartEntry implements Parcelable {
    private ArrayList<String> xVlas = new ArrayList<String>(); // x轴数据
    private ArrayList<Entry> yAvg = new ArrayList<Entry>(); // 平均分数据
    private ArrayList<Entry> yVals = new ArrayList<Entry>(); // 学生历次成绩数据

    /**
     * Replaces the initial empty lists with the arguments, so passing null leaves that field null.
     */
    public LineChartEntry(ArrayList<String> xVlas, ArrayList<Entry> avg, ArrayList<Entry> yVals) {
        super();
        this.xVlas = xVlas;
        this.yAvg = avg;
        this.yVals = yVals;
    }

    public ArrayList<String> getxVlas() {
        return xVlas;
    }

    public ArrayList<Entry> getyAvg() {
        return yAvg;
    }

    public ArrayList<Entry> getyVals() {
        return yVals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(xVlas);
        dest.writeList(yAvg);
        dest.writeList(yVals);
    }

    public static final Creator<LineChartEntry> CREATOR = new Creator<LineChartEntry>() {
        @Override
        public LineChartEntry createFromParcel(Parcel source) {
            // Arguments are read left to right: labels first, then averages, then student values,
            // which is the order writeToParcel used. The two Entry lists have the same type, so
            // swapping them would compile but mix up the series.
            LineChartEntry model = new LineChartEntry(source.readArrayList(String.class.getClassLoader()), source.readArrayList(Entry.class.getClassLoader()), source.readArrayList(Entry.class.getClassLoader()));
            return model;
        }

        @Override
        public LineChartEntry[] newArray(int size) {
            return new LineChartEntry[size];
        }
    };
}
