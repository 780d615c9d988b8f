/*
 * Lets the user pick a province, then a city, then a district from a region tree fetched over
 * HTTP, and then hands that district's schools to SchoolSelectorActivity. GetCityTask downloads
 * the JSON, and the nested ProvinceJson, CityJson, DistrictJson and SchoolJson builders turn it
 * into provinces holding cities holding districts holding schools. Each list's click handler fills
 * the next list from the item tapped, so taps must go in that order. A district tap saves the
 * chosen area to preferences and to the application object before leaving. Location helpers can
 * also put a place name into tvPosition.
 */
package cn.alvarel.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.CityListAdapter;
import cn.alvarel.android.adapter.DistrictListAdapter;
import cn.alvarel.android.adapter.ProvinceListAdapter;
import cn.alvarel.android.api.JSONBuilder;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.City;
import cn.alvarel.android.model.District;
import cn.alvarel.android.model.Province;
import cn.alvarel.android.model.School;
import cn.alvarel.android.utils.JSONBuilderUtil;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class DistrictSelecterActivity extends BaseRoboActivity{
	@InjectView(R.id.district_list)
	ListView lvDistrict;
	@InjectView(R.id.city_list)
	ListView lvCity;
	@InjectView(R.id.province_list)
	ListView lvProvince;
	@InjectView(R.id.current_position)
	TextView tvPosition;
    @InjectView(R.id.district_selector_multiStateView)
	MultiStateView multiStateView;
	@InjectView(R.id.topbar_left)
	ImageView backBtn;
	@InjectView(R.id.topbar_title)
	TextView top_title;
	private View retry; //MultiStateView err View's retry button
	/**
	 * Holds the whole parsed tree; GetCityTask clears and refills this same list in place, and the
	 * province click handler indexes into it by row position, so rows and entries must stay
	 * aligned.
	 */
	private ArrayList<Province> provinceLists;
    private boolean isNetSuccess = true;
    private ProvinceListAdapter provinceListAdapter;
    private CityListAdapter cityListAdapter;
    private DistrictListAdapter districtListAdapter;
	private ArrayList<City> citys;       //需要显示的区县列表
	private ArrayList<District> districts;//需要显示的学区列表
	private ArrayList<School> schools;

	// 记录选择地区前的数据
	private int oldDistrictId = K12Application.getInstance().getDistrictId();
	/**
	 * Like oldDistrictId, these are read once when the activity instance is created, so they hold
	 * the application's area from before any tap on this screen.
	 */
	private int oldCityId = K12Application.getInstance().getCityId();
	private School oldSchool = K12Application.getInstance().getSchool();
	private int oldPrivinceId = K12Application.getInstance().getProvinceId();

	/**
	 * Set by the province, city and district click handlers, and kept at their last value when
	 * another column is reloaded.
	 */
	private Province mProvince = null;
	private City mCity = null;
	private District mDistrict = null;
	private School mSchool = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_selecter_layout);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_title.setText("登录你的学校");
		provinceLists = new ArrayList<Province>();
		// The retry control lives inside the ERROR state view of multiStateView, so it is looked
		// up there rather than in the activity layout; tapping it starts a fresh fetch.
		retry = multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
		retry.setClickable(true);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetCityTask().execute();
			}
		});
		// Starts the first fetch; onResume runs right after onCreate and starts another, so a
		// fresh launch sends two requests and the later reply rebuilds the province adapter again.
		new GetCityTask().execute();

		// Only attaches click listeners; the lists get adapters when data arrives.
		initData();
	}

	private void initData() {
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Hides the district column because its rows belong to the previously chosen city;
				// it comes back only after a city in the new province is tapped.
				lvDistrict.setVisibility(View.INVISIBLE);
                // Moves the highlight to the tapped row and redraws the list.
                provinceListAdapter.setSelectedPosition(position);
                provinceListAdapter.notifyDataSetChanged();
				mProvince = (Province) provinceListAdapter.getItem(position);
				Utils.log("province="+mProvince.getProvinceName()+" "+mProvince.getCityLists().size()+" "+mProvince.getProvinceId());
				// citys is kept so the city handler can index it by the same position the new city
				// adapter uses; a fresh adapter is built on every province tap.
				citys = provinceLists.get(position).getCityLists();
                cityListAdapter=new CityListAdapter(DistrictSelecterActivity.this, citys);
				lvCity.setAdapter(cityListAdapter);
			}
		});

		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				lvDistrict.setVisibility(View.VISIBLE);
                cityListAdapter.setSelectedPosition(position);
                cityListAdapter.notifyDataSetChanged();
				mCity = (City) cityListAdapter.getItem(position);
				Utils.log("city="+mCity.getCityName()+" "+mCity.getDistrictLists().size()+" "+mCity.getCityId());
				// Same pattern one level down: districts keeps the list the district handler will
				// index by position.
				districts = citys.get(position).getDistrictLists();
                districtListAdapter=new DistrictListAdapter(DistrictSelecterActivity.this, districts);
				lvDistrict.setAdapter(districtListAdapter);
			}
		});

		lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                districtListAdapter.setSelectedPosition(position);
                districtListAdapter.notifyDataSetChanged();
				mDistrict = (District) districtListAdapter.getItem(position);
				Utils.log("district="+mDistrict.getName() + " " + mDistrict.getLists().size() +" "+mDistrict.getId());
				// The area is written only when the tapped district differs from the one set before
				// this screen opened. The id stored is the district just tapped.
				boolean isDifferentDistrict = mDistrict.getId() != oldDistrictId;
                if(isDifferentDistrict) {
                    writeSharedPreference(mDistrict.getId());
                }
				// The schools of the tapped district travel as a parcelable list under the extra
				// key "school".
				schools = districts.get(position).getLists();
				Intent mIntent = new Intent(DistrictSelecterActivity.this, SchoolSelectorActivity.class);
				mIntent.putParcelableArrayListExtra("school", schools);
				startActivity(mIntent);
				// Finishing removes this screen from the back stack, so backing out of the school
				// selector does not return here.
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the screen, replacing provinceLists and the province
		// adapter; the city and district columns keep their old adapters until a province is
		// tapped again.
		new GetCityTask().execute();
	}

	/**
	 * Saves the district, city and province ids plus the two names in one commit. An unset city or
	 * province becomes id -1 and the literal string "null" as its name. The application area uses
	 * distrcitId as well.
	 */
	private void writeSharedPreference(int distrcitId) {
		Resources resources = getResources();
		SharedPreferences districtPreference = getSharedPreferences(resources.getString(R.string.preference_district_key), Context.MODE_PRIVATE);
		// All five values go into one editor and commit() writes them together before the
		// application area is updated.
		districtPreference.edit()
				.putInt(resources.getString(R.string.preference_district_id_key), distrcitId)
				.putInt(resources.getString(R.string.preference_city_id_key), (mCity == null ? -1 : mCity.getCityId()))
				.putInt(resources.getString(R.string.preference_province_id_key), (mProvince == null ? -1 : mProvince.getProvinceId()))
				.putString(resources.getString(R.string.preference_province_name_key), mProvince == null ? "null" : mProvince.getProvinceName())
				.putString(resources.getString(R.string.preference_city_name_key), (mCity == null ? "null" : mCity.getCityName()))
				.commit();
		// Arguments run district, city, province, using the same -1 fallbacks as the preference
		// values above.
		K12Application.getInstance().setArea(distrcitId, (mCity == null ? -1 : mCity.getCityId()), (mProvince != null ? mProvince.getProvinceId() : -1));
	}

	private void openGPSSettings() {
		// If the GPS provider is already on, only a toast is shown; otherwise a yes/no dialog asks
		// whether to turn it on.
		LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "GPS已开启", Toast.LENGTH_SHORT).show();
			return;
		} else {
			new AlertDialog.Builder(this)
					.setTitle("系统提示")
					.setMessage("是否打开GPS")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {

								// 打开系统设置页面
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Opens the system security settings screen by its action
									// string, with request code 0.
									Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
									startActivityForResult(intent, 0);
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {
									// Choosing no clears the position text.
									tvPosition.setText("");
									return;
								}
							}).show();
		}
	}

	/**
	 * 定位GPS
	 */
	private void getLocation(){
		LocationManager lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置为最大精度
		criteria.setAltitudeRequired(false);         //不获取海拔信息
		criteria.setBearingRequired(false);          //不获取方位信息
		criteria.setCostAllowed(true);               //是否允许付费
		criteria.setPowerRequirement(Criteria.POWER_LOW);    //使用省电模式
		// With enabledOnly set to true, getBestProvider picks only among providers that are
		// currently enabled.
		String providerName = lManager.getBestProvider(criteria, true);  //获取当前条件下最佳定位提供者
		// The last known fix may be null, which updateToNewLocation shows as the failure text.
		Location location = lManager.getLastKnownLocation(providerName);
		updateToNewLocation(location);
		//每100秒或移动超过500米时更新一次定位信息
		lManager.requestLocationUpdates(providerName, 100000, 500, new LocationListener() {

			// These callbacks do nothing, so tvPosition reflects only the last known fix read
			// above.
			@Override
			public void onLocationChanged(Location location) {

			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}
		});
	}

	private void updateToNewLocation(Location location) {
		// Kept when there is no location, no address, or the geocoder throws.
		String addStr = "定位失败 ";
		if (location != null) {
			double tag_lat = location.getLatitude();
			double tag_alt = location.getLongitude();

			String locationInfo = "Latitude：" + tag_lat + "\nLongitude："
					+ tag_alt;

			double latitude = location.getLatitude();     //纬度信息
			double longitude = location.getLongitude();   //经度信息
			Geocoder gc = new Geocoder(this, Locale.getDefault());
			try {
				// Asks for at most two addresses, but only the first is used.
				List<Address> addresses = gc.getFromLocation(latitude, longitude, 2);
				StringBuilder sb = new StringBuilder();
				if (addresses.size() > 0) {
					Address address = addresses.get(0);
					// Builds a space-separated string from address lines, locality and country
					// name.
					for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
						sb.append(address.getAddressLine(i)).append(" ");
					}
					sb.append(address.getLocality()).append(" ");//城市信息
					sb.append(address.getLocality()).append(" ");//城市信息
					sb.append(address.getCountryName());//国家信息
					addStr = sb.toString();
				}
			} catch (IOException e) {

				// On IOException addStr keeps the failure text.
				e.printStackTrace();
			}
		}
		// StringTokenizer splits on whitespace and only the first token is shown; for example the
		// failure text "定位失败 " shows as "定位失败", and a geocoded string shows only its first piece.
		StringTokenizer tn = new StringTokenizer(addStr);
		tvPosition.setText(tn.nextToken());
	}

	//school json resolve
	class SchoolJson extends JSONBuilder<School> {

		@Override
		protected School resolve(JSONObject jsonObject) throws JSONException {
			// optInt and optString give 0 and an empty string for missing keys, so a partial
			// school record still builds.
			School l = new School(
					jsonObject.optInt("s_id"),
					jsonObject.optString("domain"),
					jsonObject.optString("student_domain"),
					jsonObject.optString("school_code"),
					jsonObject.optString("school_name")
			);
			return l;
		}

	}
	
	//district json resolve
	class DistrictJson extends JSONBuilder<District> {

		@Override
		protected District resolve(JSONObject jsonObject) throws JSONException {
			District l = new District(
					jsonObject.optInt("r_id"),
					jsonObject.optString("name")
			);
			// The schools value is read as a string and parsed by its own builder, so each
			// district carries its own school list.
			SchoolJson sj = new SchoolJson();
			sj.setRoot(jsonObject.optString("schools"));
			l.setLists(sj.list());
			return l;
		}

	}
	
	//city json resolve
	class CityJson extends JSONBuilder<City> {

		@Override
		protected City resolve(JSONObject jsonObject) throws JSONException {
			City l = new City(
					jsonObject.optInt("r_id"),
					jsonObject.optString("name")
			);
			// Cities keep their districts under "childs", parsed the same way one level down.
			DistrictJson dj = new DistrictJson();
			dj.setRoot(jsonObject.optString("childs"));
			l.setDistrictLists(dj.list());
			return l;
		}

	}
	
	//province json resolve
	class ProvinceJson extends JSONBuilderUtil<Province> {

		@Override
		protected Province resolve(JSONObject jsonObject) throws JSONException {
			Province p = new Province(
					jsonObject.optInt("r_id"),
					jsonObject.optString("name")
			);
			// Provinces use JSONBuilderUtil, whose getStatusCode GetCityTask checks on the root;
			// each province's "childs" string feeds CityJson.
			CityJson cj = new CityJson();
			cj.setRoot(jsonObject.optString("childs"));
			p.setCityLists(cj.list());
			return p;
		}

	}

	/**
	 * Fetches the region tree off the UI thread and applies it in onPostExecute on the UI thread.
	 */
	class GetCityTask extends AsyncTask<Void, Integer, String> {
		String url="";
		public GetCityTask() {
			this.url = "http://school-cloud.example/api/region/region_new.json";
		}
		@Override
		protected String doInBackground(Void... params) {
			// Returns the raw response body; onPostExecute treats null or empty as a network
			// failure.
			return Caller.doGet(url, 2);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utils.log("jgoahgoia" + "" + result);
			// A null or empty body only shows a toast, leaving the view state and current lists
			// unchanged.
			if (result != null && !"".equals(result)) {
				ProvinceJson pj = new ProvinceJson();
				try {
					pj.setRoot(result);
					// Only status 200 on the parsed root counts as success; then provinceLists is
					// cleared and refilled in place.
					if (pj.getStatusCode() == 200) {
						isNetSuccess = true;
						provinceLists.clear();
						provinceLists.addAll(pj.list());
						multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					} else {
						// Any other status shows the EMPTY state and leaves provinceLists with its
						// previous contents.
						isNetSuccess = false;
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
						toast("请检查网络");
					}
				} catch (JSONException e) {
					e.printStackTrace();
                    // A malformed body also falls back to EMPTY without clearing the old data.
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				Utils.log("province=" + provinceLists.size());
                // A new adapter is built after every non-empty reply, success or not, so the
                // column shows whatever provinceLists holds now.
                provinceListAdapter = new ProvinceListAdapter(DistrictSelecterActivity.this, provinceLists);
				lvProvince.setAdapter(provinceListAdapter);
			} else {
				Toast.makeText(DistrictSelecterActivity.this, R.string.network_disable,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
