/*
 * Lets the user pick a school by drilling down province, city, district and school, then saves the
 * choice and returns it to the caller. The region tree is downloaded once as JSON, parsed by the
 * nested builder classes into Province, City, District and School objects, and shown through popup
 * grids for province and city, a district grid and a school list. initData preselects the ids
 * saved earlier, and the item-click listeners keep the four adapters in step as the user changes a
 * level. Pressing the confirm button writes the school and area to SharedPreferences and the
 * application object, sets result code 1 with the school as an extra, and finishes.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.CityGridViewAdapter;
import cn.alvarel.android.adapter.DistrictAdapter;
import cn.alvarel.android.adapter.ProvinceGridViewAdapter;
import cn.alvarel.android.adapter.SchoolAdapter;
import cn.alvarel.android.api.JSONBuilder;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.City;
import cn.alvarel.android.model.District;
import cn.alvarel.android.model.Province;
import cn.alvarel.android.model.School;
import cn.alvarel.android.utils.JSONBuilderUtil;
import cn.alvarel.android.utils.NetworkHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Serves as the click listener for the province, city and confirm buttons; onClick dispatches on
 * the view id.
 */
public class NewSchoolActivity extends BaseRoboActivity implements OnClickListener {

	@InjectView(R.id.view_flipper)
	ViewFlipper flipper;

	@InjectView(R.id.province_selector)
	Button provinceBtn;

	@InjectView(R.id.city_selector)
	Button cityBtn;

	@InjectView(R.id.school_selector_button)
	Button button;

	@InjectView(R.id.district_container)
	GridView districtContainer;

	@InjectView(R.id.school_container)
	ListView schoolContainer;
	
	@InjectView(R.id.city_container)
	RelativeLayout cityContainerLayout;
	
	@InjectView(R.id.shadow_layout)
	LinearLayout shadowLayout;

	private DistrictAdapter districtAdapter;

	private SchoolAdapter schoolAdapter;
	
	private ProvinceGridViewAdapter provinceAdapter;
	
	private CityGridViewAdapter cityAdapter;
	
	private GridView cityGridView;
	
	private GridView provinceGridView;
	
	private int cityContainerLayoutHeight;
	

	private ArrayList<Province> provinceLists;

	/**
	 * Seeded from the application object when the activity is built, with -1 treated as "none".
	 * These old* values also hold the current choice: district and school taps overwrite
	 * oldDistrictId and oldSchool, and the confirm button reads them.
	 */
	private int oldDistrictId = K12Application.getInstance().getDistrictId();
	private int oldCityId = K12Application.getInstance().getCityId() ;
	private School oldSchool= K12Application.getInstance().getSchool();
	private int oldPrivinceId = K12Application.getInstance().getProvinceId();

	/**
	 * Indexes into the current province, city and district lists. They stay 0 when no saved id
	 * matches, so the first entry at each level is shown.
	 */
	private int provincePositon = 0;
	private int cityPosition = 0;
	private int districtPosition = 0;


	/**
	 * Set only by taps. writeSharedPreference falls back to the old* values while mProvince or
	 * mCity is still null.
	 */
	private Province mProvince = null;
	private City mCity = null;
	private District mDistrict = null;
	private School mSchool = null;
	
	private String oldCityName;
	private String oldPrivinceName;

	/**
	 * The two popups inflate the same layout separately, so each has its own GridView.
	 */
	private View provincePopView;
	private View cityPopView;

	private PopupWindow provincePopwindow;
	private PopupWindow cityPopwindow;
	
	/**
	 * 表示这是第一次进来，initData()完成后置为false
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_school_selector);
		
		// Only the names are read here. The ids come from the application object in the field
		// initializers above.
		SharedPreferences districtPreference = getSharedPreferences(getResources().getString(R.string.preference_district_key), MODE_PRIVATE);
		
		// The literal string "null" marks a missing name. writeSharedPreference stores the same
		// string when no province or city was picked or saved, so both places must keep using it.
		oldCityName = districtPreference.getString(getResources().getString(R.string.preference_city_name_key), "null");
		oldPrivinceName = districtPreference.getString(getResources().getString(R.string.preference_province_name_key), "null");
		if (oldCityName.equals("null")) {
			cityBtn.setText("城市");
		} else {
			cityBtn.setText(oldCityName);
		}
		
		if (oldPrivinceName.equals("null")) {
			provinceBtn.setText("省份");
		} else {
			provinceBtn.setText(oldPrivinceName);
		}
		
		WindowManager wm = getWindowManager();
		
		// The screen size sizes both popup grids to full width and half the screen height.
		int screenHeight = wm.getDefaultDisplay().getHeight();
		int screenWidth = wm.getDefaultDisplay().getWidth();

		districtContainer.setSelected(true);
		schoolContainer.setSelected(true);

		button.setOnClickListener(this);
		provinceBtn.setOnClickListener(this);
		cityBtn.setOnClickListener(this);
		provinceLists = new ArrayList<Province>();
		
		// Runs before every draw. It sets the shadow overlay's top margin to the selector bar's
		// current height so the dimmed area starts below the bar, and returns true so drawing goes
		// ahead.
		ViewTreeObserver vto = cityContainerLayout.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				cityContainerLayoutHeight = cityContainerLayout.getHeight();
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				lp.setMargins(0, cityContainerLayoutHeight, 0, 0);
				shadowLayout.setLayoutParams(lp);
				return true;
			}
		});
		
		provincePopView = getLayoutInflater().inflate(R.layout.school_selector_popupwindow, null);
		provinceGridView = (GridView) provincePopView.findViewById(R.id.school_selector_pop);
		provinceAdapter = new ProvinceGridViewAdapter(NewSchoolActivity.this, provinceLists);
		provinceGridView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2));
		provinceGridView.setAdapter(provinceAdapter);
		
		cityPopView = getLayoutInflater().inflate(R.layout.school_selector_popupwindow, null);
		cityGridView = (GridView) cityPopView.findViewById(R.id.school_selector_pop);
		cityGridView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2));
		
		/**
		 * 将LayoutParams设置为mach_parent,意思是和父容器的尺寸相同。
		 */
		provincePopwindow = new PopupWindow(provincePopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		provincePopwindow.setAnimationStyle(R.style.popupwindowAnimationFade);
		
		cityPopwindow = new PopupWindow(cityPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		cityPopwindow.setAnimationStyle(R.style.popupwindowAnimationFade);
		
		// Also runs when the popup closes from an outside touch, so the arrow and the shadow are
		// reset on every path that closes it.
		provincePopwindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				shadowLayout.setVisibility(LinearLayout.GONE);
				provinceBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, 
						getResources().getDrawable(R.drawable.arrow_down), null);
			}
		});
		
		cityPopwindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				shadowLayout.setVisibility(LinearLayout.GONE);
				cityBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, 
						getResources().getDrawable(R.drawable.arrow_down), null);
			}
		});
		
		// Picking a province points the city grid at that province's cities and closes the popup.
		// The district and school lists are left as they are until a city is picked.
		provinceGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mProvince = provinceLists.get(position);
				if (cityAdapter == null)  {
					cityAdapter = new CityGridViewAdapter(NewSchoolActivity.this, mProvince.getCityLists());
				} else {
					cityAdapter.setList(mProvince
							.getCityLists());
					cityAdapter.notifyDataSetChanged();
				}
				
				/* 初始化城市 */
				if (!flag) {
					// Looks for the saved city in the new province. With no match, the grid
					// scrolls to the first city.
					cityPosition = 0;
					if (provincePositon != -1) {
						for (int i = 0; i < mProvince.getCityLists()
								.size(); i++) {
							if (mProvince.getCityLists().get(i).getCityId() == oldCityId) {
								cityPosition = i;
								break;
							}
						}
					}
					cityGridView.setSelection(cityPosition);
				}
				
				// Labels the button with the province name; the city button keeps its old text
				// until a city is picked.
				provinceBtn.setText(provinceLists.get(position).getProvinceName());
				cityAdapter.notifyDataSetChanged();
				provincePopwindow.dismiss();
			}
		});
		
		
		// Picking a city loads its districts, with the saved district highlighted, and then shows
		// the schools of the district at districtPosition.
		cityGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCity = (City) cityAdapter.getItem(position);
				if (districtAdapter == null) {
					districtAdapter = new DistrictAdapter(NewSchoolActivity.this,
							mCity.getDistrictLists(), oldDistrictId);
					districtContainer.setAdapter(districtAdapter);
				} else {
					districtAdapter.setList(mCity.getDistrictLists());
					districtAdapter.setOldDistrictId(oldDistrictId);
					districtAdapter.notifyDataSetChanged();
				}
				
				/* 初始化学校 */
				if (!flag) {
					// For example, with oldDistrictId 7 and district ids [3, 7, 9],
					// districtPosition becomes 1 and the schools of district 7 are listed. When
					// nothing has been picked yet, the first district is used.
					if (oldDistrictId != -1) {
						districtPosition = 0;
						for (int i = 0; i < mCity.getDistrictLists().size(); i++) {
							if (oldDistrictId == mCity.getDistrictLists()
									.get(i).getId()) {
								districtPosition = i;
								break;
							}
						}
					} else {
						districtPosition = 0;
					}

					// A city may have no districts, so the school list is only refreshed when
					// districtPosition is a valid index.
					if (districtPosition < mCity.getDistrictLists().size()) {
						District d = mCity.getDistrictLists()
								.get(districtPosition);
						if (schoolAdapter == null) {
							schoolAdapter = new SchoolAdapter(NewSchoolActivity.this,
									d.getLists(), oldSchool);
							schoolContainer.setAdapter(schoolAdapter);
						} else {
							schoolAdapter.setList(d.getLists());
							schoolAdapter.setmSchool(oldSchool);
							schoolAdapter.notifyDataSetChanged();
						}
					}
					
				}
				cityBtn.setText(mCity.getCityName());
				cityPopwindow.dismiss();
			}
		});
		
		// Tapping a district makes it the current district and lists its schools, highlighting
		// mSchool, the last school tapped.
		districtContainer
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mDistrict = (District) districtAdapter
								.getItem(position);
						// Moving to a different district clears oldSchool, so the confirm button
						// stays blocked until a school in that district is tapped.
						if (oldDistrictId != mDistrict.getId()) {
							oldSchool = null;
						}
						oldDistrictId = mDistrict.getId();
						if (schoolAdapter == null) {
							schoolAdapter = new SchoolAdapter(
									NewSchoolActivity.this, mDistrict.getLists(),
									mSchool);
							schoolContainer.setAdapter(schoolAdapter);
						} else {
							schoolAdapter.setList(mDistrict.getLists());
							schoolAdapter.setmSchool(mSchool);
							schoolAdapter.notifyDataSetChanged();
						}
						districtAdapter.setOldDistrictId(oldDistrictId);
						districtAdapter.notifyDataSetChanged();
					}

				});
		
		schoolContainer.setSelected(true);
		schoolContainer
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Compares by reference. Tapping the same School object again does no
						// extra refresh, and tapping a different object makes it both the saved
						// choice and the highlighted row.
						if (oldSchool == null
								|| oldSchool != schoolAdapter
										.getItem(position)) {
							oldSchool = (School) schoolAdapter
									.getItem(position);
							schoolAdapter.setmSchool(oldSchool);
							schoolAdapter.notifyDataSetChanged();
						}
						if (mSchool == null
								|| mSchool != schoolAdapter.getItem(position)) {
							mSchool = (School) schoolAdapter
									.getItem(position);
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is created empty in onCreate, so the first resume downloads the regions if the
		// network is up. Later resumes only re-run loadData on the data already held.
		if (provinceLists == null || provinceLists.size() == 0) {
			NetworkHelper h = new NetworkHelper(this);
			if (h.isNetworkActive()) {
				new GetCityTask().execute();
			} else {
				h.showDialog();
			}
		} else {
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 省份选择框
		case R.id.province_selector:
			// Each selector button toggles its popup: opening flips the arrow up and shows the
			// shadow, and closing reverses both.
			if (!provincePopwindow.isShowing()) {
				provinceBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, 
						getResources().getDrawable(R.drawable.arrow_up), null);
				shadowLayout.setVisibility(LinearLayout.VISIBLE);
				showProvincePopwindow(v);
			} else if (provincePopwindow.isShowing()) {
				provinceBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, 
						getResources().getDrawable(R.drawable.arrow_down), null);
				shadowLayout.setVisibility(LinearLayout.GONE);
				provincePopwindow.dismiss();
			}
			break;
			
		case R.id.city_selector:
			if (!cityPopwindow.isShowing()) {
				cityBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, 
						getResources().getDrawable(R.drawable.arrow_up), null);
				shadowLayout.setVisibility(LinearLayout.VISIBLE);
				showCityPopwindow(v);
			} else if (cityPopwindow.isShowing()) {
				cityBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, 
						getResources().getDrawable(R.drawable.arrow_down), null);
				shadowLayout.setVisibility(LinearLayout.GONE);
				cityPopwindow.dismiss();
			}
			break;
		case R.id.school_selector_button:
			// Confirming needs both a district and a school. A district tap that changes the
			// district clears oldSchool, so a school from the earlier district can't be confirmed
			// with the new district.
			boolean hasSelected = oldDistrictId != -1 && oldSchool != null;
			if (hasSelected) {
				writeSharedPreference(oldSchool, oldDistrictId);

				Intent intent = new Intent(NewSchoolActivity.this, LoginActivity.class);
				intent.putExtra(getResources().getString(R.string.extra_school_key), oldSchool);
				// The caller receives result code 1 together with the chosen School in the extra
				// named by extra_school_key.
				this.setResult(1, intent);
				finish();
			} else {
				toast(R.string.school_selector_button_tips);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The popup is focusable and closes on outside touches. A non-null background is set because
	 * older platform versions only close on outside touches when one is present. It opens anchored
	 * below the tapped button.
	 */
	private void showProvincePopwindow(View v) {
		provincePopwindow.setFocusable(true);
		provincePopwindow.setTouchable(true);
		provincePopwindow.setOutsideTouchable(true);
		provincePopwindow.setBackgroundDrawable(new BitmapDrawable());
		provincePopwindow.showAsDropDown(v);
	}
	
	private void showCityPopwindow(View v) {
		cityPopwindow.setFocusable(true);
		cityPopwindow.setTouchable(true);
		cityPopwindow.setOutsideTouchable(true);
		cityPopwindow.setBackgroundDrawable(new BitmapDrawable());
		cityPopwindow.showAsDropDown(v);
	}

	/**
	 * Refreshes the province grid, restores the saved selection through initData, and then shows
	 * the data view.
	 */
	private void loadData() {
		if (provinceAdapter == null) {
			provinceAdapter = new ProvinceGridViewAdapter(NewSchoolActivity.this, provinceLists);
			provinceGridView.setAdapter(provinceAdapter);
		} else {
			provinceAdapter.notifyDataSetChanged();
		}
		initData();

		// Moves from the flipper's first child to its second only once, so later calls leave the
		// displayed child as it is.
		if (flipper.getDisplayedChild() == 0) {
			flipper.setDisplayedChild(1);
		}
	}

	/**
	 * Runs the saved ids down the tree: the province index picks the city list, the city index
	 * picks the district list, and the district index picks the school list. Each step is guarded
	 * by a size check, so an empty level stops the chain and leaves the lower lists unchanged.
	 */
	private void initData() {
		if (provinceLists != null) {
			
			// If the saved province is not found, provincePositon keeps its previous value, which
			// is 0 at first.
			if (oldPrivinceId != -1) {
				for (int i = 0; i < provinceLists.size(); i++) {
					if (provinceLists.get(i).getProvinceId() == oldPrivinceId) {
						provincePositon = i;
						provinceBtn.setText(provinceLists.get(i).getProvinceName());
						break;
					}
				}
			} 
			provinceGridView.setSelection(provincePositon);
			
			// Guards an empty province list, where provincePositon 0 is not a valid index.
			if (provincePositon < provinceLists.size()) {
				
				if (cityAdapter == null) {
					cityAdapter = new CityGridViewAdapter(NewSchoolActivity.this, 
							provinceLists.get(provincePositon).getCityLists());
					cityGridView.setAdapter(cityAdapter);
				} else {
					cityAdapter.setList(provinceLists.get(provincePositon).getCityLists());
					cityAdapter.notifyDataSetChanged();
				}
				
				if (oldCityId != -1) {
					for (int i = 0; i < provinceLists.get(provincePositon).getCityLists().size(); i++) {
						if (provinceLists.get(provincePositon).getCityLists().get(i).getCityId() == oldCityId) {
							cityPosition = i;
							cityBtn.setText(provinceLists.get(provincePositon).
									getCityLists().get(i).getCityName());
							break;
						}
					}
				} 
				cityGridView.setSelection(cityPosition);
				City c = null;
				
				// A province with no cities leaves c null, which also skips the school step below.
				if (cityPosition < provinceLists.get(provincePositon).getCityLists().size()) {
					c = provinceLists.get(provincePositon).getCityLists().get(cityPosition);
					if (districtAdapter == null) {
						districtAdapter = new DistrictAdapter(this,
								c.getDistrictLists(), this.oldDistrictId);
						districtContainer.setAdapter(districtAdapter);
					} else {
						districtAdapter.setList(c.getDistrictLists());
						districtAdapter.setOldDistrictId(oldDistrictId);
						districtAdapter.notifyDataSetChanged();
					}
					
					if (oldDistrictId != -1) {
						for (int i = 0; i < c.getDistrictLists().size(); i++) {
							if (c.getDistrictLists().get(i).getId() == oldDistrictId){
								districtPosition = i;
								break;
							}
						}
					}
				}
				
				// districtPosition stays 0 when the saved district is missing, so the first
				// district's schools are shown, or none if the city has no districts.
				if (c != null && districtPosition < c.getDistrictLists().size()) {
					District d = c.getDistrictLists().get(districtPosition);
					if (schoolAdapter == null) {
						schoolAdapter = new SchoolAdapter(this, d.getLists(), oldSchool);
						schoolContainer.setAdapter(schoolAdapter);
					} else {
						schoolAdapter.setList(d.getLists());
						schoolAdapter.setmSchool(oldSchool);
						schoolAdapter.notifyDataSetChanged();
					}
				}
			}
			// From here on, the province and city listeners also move the lower levels to the
			// saved selection.
			flag = false;
		} else {
			Toast.makeText(this, R.string.get_data_error, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	/**
	 * Maps one school object. org.json's optInt and optString give 0 and an empty string for
	 * missing keys instead of throwing.
	 */
	class SchoolJson extends JSONBuilder<School> {

		@Override
		protected School resolve(JSONObject json) throws JSONException {
			School s = new School(json.optInt("s_id"),
					json.optString("domain"), json.optString("student_domain"),
					json.optString("school_code"),
					json.optString("school_name"));
			return s;
		}

	}

	class DistrictJson extends JSONBuilder<District> {

		@Override
		protected District resolve(JSONObject json) throws JSONException {
			// The "schools" field is read as a string and parsed again by a nested builder, so
			// each district carries its full school list.
			District d = new District(json.optInt("r_id"),
					json.optString("name"));
			SchoolJson sj = new SchoolJson();
			// Passes the schools JSON string on to the school builder.
			sj.setRoot(json.optString("schools"));
			d.setLists(sj.list());
			return d;
		}

	}
	
	/**
	 * The "childs" field of a city holds its districts.
	 */
	class CityJson extends JSONBuilder<City> {

		@Override
		protected City resolve(JSONObject json) throws JSONException {
			City city = new City(json.optInt("r_id"), json.optString("name"));
			DistrictJson dj = new DistrictJson();
			dj.setRoot(json.optString("childs"));
			city.setDistrictLists(dj.list()); 
			return city;
		}
		
	}
	
	/**
	 * The top level uses JSONBuilderUtil, which also exposes the status code and message checked
	 * in GetCityTask. Its "childs" field holds the cities, so one parse builds the whole
	 * four-level tree.
	 */
	class ProvinceJson extends JSONBuilderUtil<Province> {

		@Override
		protected Province resolve(JSONObject json) throws JSONException {
			Province p = new Province(json.optInt("r_id"), 
					json.optString("name"));
			CityJson cj = new CityJson();
			cj.setRoot(json.optString("childs"));
			p.setCityLists(cj.list());
			return p;
		}
		
	}

	/**
	 * doInBackground fetches the region JSON off the main thread, and onPostExecute parses it and
	 * updates the UI on the main thread.
	 */
	class GetCityTask extends AsyncTask<Void, Integer, String> {

		String url = "";

		public GetCityTask() {
			url = "http://region-service.example/api/region/region_new.json";
		}

		@Override
		protected String doInBackground(Void... params) {
			return Caller.doGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty body is reported as a network failure, while a JSON error is
			// reported as a data error.
			if (result != null && !"".equals(result)) {
				ProvinceJson pj = new ProvinceJson();
				try {
					pj.setRoot(result);
					if (pj.getStatusCode() == 200) {
						// Filled in place so that provinceLists stays the same object that was
						// passed to provinceAdapter in onCreate.
						NewSchoolActivity.this.provinceLists.clear();
						NewSchoolActivity.this.provinceLists
								.addAll(pj.list());
						loadData();
					} else {
						Toast.makeText(NewSchoolActivity.this,
								pj.getMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NewSchoolActivity.this,
							R.string.get_data_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NewSchoolActivity.this,
						R.string.network_disable, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Saves the school fields under the school preference file and the district, city and province
	 * ids and names under the district file. It also updates the application object, so the new
	 * choice is visible right away without reading the preferences again.
	 */
	private void writeSharedPreference(School s, int districtId) {
		Resources resources = this.getResources();
		SharedPreferences schoolPreference = this.getSharedPreferences(
				resources.getString(R.string.preference_school_key),
				MODE_PRIVATE);
		schoolPreference
				.edit()
				.putInt(resources.getString(R.string.preference_school_id_key),
						s.getId())
				.putString(
						resources.getString(R.string.preference_school_name_key),
						s.getSchoolName())
				.putString(
						resources.getString(R.string.preference_school_code_key),
						s.getSchoolCode())
				.putString(
						resources.getString(R.string.preference_school_domain_key),
						s.getDomain())
				.putString(
						resources.getString(R.string.preference_school_student_domain_key),
						s.getStudentDomain()).commit();

		K12Application.getInstance().setSchool(s); // refresh the app
													// K12Application instance

		// 写进sharedPreference
		SharedPreferences districtPreference = this
				.getSharedPreferences(resources
						.getString(R.string.preference_district_key),
						MODE_PRIVATE);
		// mProvince and mCity are only set by taps in the popups. A selection restored only
		// through initData therefore keeps the saved ids and names for province and city.
		districtPreference
				.edit()
				.putInt(resources
						.getString(R.string.preference_district_id_key),
						districtId)
				.putInt(resources
						.getString(R.string.preference_city_id_key),
						mCity == null ? oldCityId : mCity.getCityId())
				.putInt(resources
						.getString(R.string.preference_province_id_key),
							mProvince == null ? oldPrivinceId : mProvince.getProvinceId())
				.putString(resources
						.getString(R.string.preference_province_name_key),
							mProvince == null ? oldPrivinceName : mProvince.getProvinceName())
				.putString(resources
						.getString(R.string.preference_city_name_key),
							mCity == null ? oldCityName : mCity.getCityName())
		.commit();

		// Uses oldDistrictId rather than the districtId parameter; onClick passes oldDistrictId
		// for both, so the values match.
		K12Application.getInstance().setArea(oldDistrictId, mCity == null ? oldCityId
				: mCity.getCityId(), mProvince != null ? mProvince.getProvinceId() : oldPrivinceId);
	}

}
