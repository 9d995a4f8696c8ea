/*
 * Turns a StaticDataBean's lookup maps into lists of display names and maps a chosen name back to
 * its integer id. Every method is static and keeps no state, reading one map of the passed bean,
 * which must be non-null and have that map filled. List getters copy the map values, so their
 * order follows HashMap iteration, except for company sizes and degrees, which go through a
 * TreeMap and come out sorted by id. Id lookups scan the entries and return -1 when no name
 * matches. Two grouping methods nest job specializations under category names and positions under
 * specialization ids.
 */
package com.torvolio.bean.constdatabean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ConstDataUtils {
	private static final String Tag = ConstDataUtils.class.getSimpleName();

	/**
	 * 获取一级专业
	 * 
	 * @param staticData
	 *            常量数据bean
	 * @return 一级专业集合
	 */
	public static ArrayList<String> getFirSpec(StaticDataBean staticData) {
		// Category names come out in HashMap order, not sorted by id.
		return new ArrayList<String>(
				staticData.job_categ.values());

	}

	/**
	 * 获取二级专业
	 * 
	 * @param staticData
	 *            常量数据bean
	 * @return key:一级专业，values：二级专业
	 */
	public static HashMap<String, ArrayList<JobSpec>> getSecSpec(
			StaticDataBean staticData) {
		// Groups each JobSpec under the name its id_category maps to in job_categ; a spec whose
		// category is missing ends up under the null key, which HashMap allows.
		HashMap<Integer, String> firSpecMap = staticData.job_categ;
		ArrayList<JobSpec> secSpecs = new ArrayList<JobSpec>(
				staticData.job_spec.values());

		HashMap<String, ArrayList<JobSpec>> secMap = new HashMap<String, ArrayList<JobSpec>>();

		for (JobSpec jobSpec : secSpecs) {
			int id_categ = jobSpec.id_category;
			// id_categ is boxed to an Integer so it matches the map's keys; specs with id_category
			// 2 and 2 both resolve to job_categ.get(2) and share one list.
			String firSpecKey = firSpecMap.get(id_categ);
			ArrayList<JobSpec> secSpecStrs = secMap.get(firSpecKey);

			// The first spec seen for a category creates and stores its list; later specs append
			// to that same list.
			if (secSpecStrs == null) {
				secSpecStrs = new ArrayList<JobSpec>();
				secSpecStrs.add(jobSpec);
				secMap.put(firSpecKey, secSpecStrs);
			} else {
				secSpecStrs.add(jobSpec);
			}
		}
		return secMap;
	}

	/**
	 * 获取三级专业
	 * 
	 * @param staticData
	 *            常量数据bean
	 * @return key:二级专业id，values:三级专业集合
	 */
	public static HashMap<Integer, ArrayList<JobPos>> getThirSpec(
			StaticDataBean staticData) {

		// Groups positions by id_spec, so positions with id_spec 5 share the list at key 5, and a
		// specialization id selects its positions directly.
		HashMap<Integer, ArrayList<JobPos>> posMap = new HashMap<Integer, ArrayList<JobPos>>();
		ArrayList<JobPos> thirPos = new ArrayList<JobPos>(
				staticData.job_pos.values());
		for (JobPos jobPos : thirPos) {
			int specId = jobPos.id_spec;
			ArrayList<JobPos> posTemp = posMap.get(specId);
			if (posTemp == null) {
				posTemp = new ArrayList<JobPos>();
				posTemp.add(jobPos);
				posMap.put(specId, posTemp);
			} else {
				posTemp.add(jobPos);
			}
		}
		return posMap;
	}

	/**
	 * 获取猎头职位
	 * 
	 * @param staticData
	 *            常量数据bean
	 * @return 猎头职位词汇集合
	 */
	public static ArrayList<String> getJobwords(StaticDataBean staticData) {

		ArrayList<String> words = new ArrayList<String>();
		// Collects the words of each Jobtypes in HashMap order, keeping duplicates.
		for (Jobtypes jobtypes : staticData.jobtypes.values()) {
			words.add(jobtypes.words);
		}
		return words;
	}

	/**
	 * 获取工作状态
	 * 
	 * @param data
	 * @return 工作状态集合
	 */
	public static ArrayList<String> getJobCurrstates(StaticDataBean data) {

		// Status names come out in HashMap order.
		return new ArrayList<String>(
				data.current_stat.values());
	}

	/**
	 * 根据工作状态名称获取对应的id
	 * 
	 * @param data
	 *            staticData
	 * @param state
	 *            当前工作状态名称
	 * @return 当前工作状态对应id
	 */
	public static int getJobCurrstateId(StaticDataBean data, String state) {
		// Returns the first key whose name equals state, or -1; state must be non-null because
		// equals is called on it, and with duplicate names the winner depends on HashMap order.
		for (Map.Entry<Integer, String> entry : data.current_stat
				.entrySet()) {
			int key = entry.getKey();
			String value = entry.getValue();
			if (state.equals(value)) {
				return key;
			}
		}
		return -1;
	}

	/**
	 * 获取行业类型
	 * 
	 * @param data
	 */
	public static ArrayList<String> getIndustrys(StaticDataBean data) {
		// Industry names come out in HashMap order.
		return new ArrayList<String>(
				data.industry.values());
	}

	/**
	 * 获取行业类型id
	 * 
	 * @param data
	 * @param industry
	 */
	public static int getIndustryId(StaticDataBean data, String industry) {

		for (Map.Entry<Integer, String> entry : data.industry
				.entrySet()) {

			int key = entry.getKey();
			String value = entry.getValue();

			// Here equals is called on the map value, so a null argument simply matches nothing
			// and yields -1, while map values must be non-null.
			if (value.equals(industry)) {
				return key;
			}
		}
		return -1;
	}

	/**
	 * 获取工作性质
	 * 
	 * @param data
	 */
	public static ArrayList<String> getJobproperties(StaticDataBean data) {
		// Job type names come out in HashMap order.
		return new ArrayList<String>(
				data.jobtype.values());
	}

	/**
	 * 获取工作性质id
	 * 
	 * @param data
	 * @param property
	 */
	public static int getJobpropertyId(StaticDataBean data, String property) {

		// Same scan as the other lookups: the first matching name in HashMap order gives the key,
		// otherwise -1.
		for (Map.Entry<Integer, String> entry : data.jobtype.entrySet()) {

			int key = entry.getKey();
			String value = entry.getValue();

			if (value.equals(property)) {
				return key;
			}
		}
		return -1;
	}

	/**
	 * 获取截至时间
	 * 
	 * @param data
	 */
	public static ArrayList<String> getDeadlines(StaticDataBean data) {
		// Deadline names come out in HashMap order.
		return new ArrayList<String>(
				data.entry_deadline.values());
	}

	/**
	 * 获取截止时间id
	 * 
	 * @param data
	 * @param deadLine
	 */
	public static int getDeadlineId(StaticDataBean data, String deadLine) {

		// Map values must be non-null; an unmatched name returns -1.
		for (Map.Entry<Integer, String> entry : data.entry_deadline
				.entrySet()) {

			int key = entry.getKey();
			String value = entry.getValue();

			if (value.equals(deadLine)) {
				return key;
			}
		}
		return -1;
	}

	/**
	 * 获取公司规模
	 * 
	 * @param data
	 */
	public static ArrayList<String> getCompanysizes(StaticDataBean data) {
		// Copying into a TreeMap sorts sizes by ascending id, so keys 3, 1, 2 yield the names for
		// 1, 2, 3 in that order.
		TreeMap<Integer, String> datas = new TreeMap<Integer, String>(
				data.comp_size_type);
		return new ArrayList<String>(datas.values());
	}

	/**
	 * 获取公司规模id
	 * 
	 * @param data
	 * @param sizeType
	 */
	public static int getCompanysizeId(StaticDataBean data, String sizeType) {
		// The sorted copy does not change which name matches, but with duplicate names the lowest
		// id is returned.
		TreeMap<Integer, String> datas = new TreeMap<Integer, String>(
				data.comp_size_type);

		for (Map.Entry<Integer, String> entry : datas.entrySet()) {

			String value = entry.getValue();
			int key = entry.getKey();
			if (value.equals(sizeType)) {
				return key;
			}
		}
		return -1;
	}

	/**
	 * 获取公司形式
	 * 
	 * @param data
	 */
	public static ArrayList<String> getCompanytypes(StaticDataBean data) {
		// Company type names come out in HashMap order.
		return new ArrayList<String>(data.comp_type.values());
	}

	/**
	 * 获取公司形式id
	 * 
	 * @param data
	 * @param companyType
	 */
	public static int getCompanytypeId(StaticDataBean data, String companyType) {
		// Returns the first key in HashMap order whose value equals companyType, or -1.
		for (Map.Entry<Integer, String> entry : data.comp_type
				.entrySet()) {

			String value = entry.getValue();
			int key = entry.getKey();
			if (value.equals(companyType)) {
				return key;
			}
		}
		return -1;
	}

	/**
	 * 获取学历
	 * 
	 * @param data
	 */
	public static ArrayList<String> getDegrees(StaticDataBean data) {
		// Degrees are sorted by ascending id through a TreeMap copy, matching the order used for
		// company sizes.
		TreeMap<Integer, String> datas = new TreeMap<Integer, String>(
				data.degree_level);
		return new ArrayList<String>(datas.values());
	}

	/**
	 * 获取学历id
	 * 
	 * @param data
	 * @param degree
	 */
	public static int getDegreeId(StaticDataBean data, String degree) {
		// As with sizes, scanning in key order means a duplicated degree name resolves to its
		// lowest id; no match returns -1.
		TreeMap<Integer, String> datas = new TreeMap<Integer, String>(
				data.degree_level);

		for (Map.Entry<Integer, String> entry : datas.entrySet()) {

			String value = entry.getValue();
			int key = entry.getKey();
			if (value.equals(degree)) {
				return key;
			}
		}
		return -1;
	}

}
