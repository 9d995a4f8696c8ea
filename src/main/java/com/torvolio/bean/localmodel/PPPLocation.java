/*
 * Serializable place with coordinates, city, district, name and detail, where equals compares only
 * name and detail.
 */
package com.torvolio.bean.localmodel;

import java.io.Serializable;

public class PPPLocation implements Serializable{

	public double Longitude;

	public double Latitude;

	public String city;//城市

	public String district;// 区域

	public String name;// 名字 某地方

	public String detail;// 详情 某地方到某个具体位置
	
	/**
	 * A null name or detail on the argument is replaced in place with an empty string. Because
	 * this object's own fields are the ones passed to String.equals, a null name or detail on this
	 * object never matches.
	 */
	@Override
	public boolean equals(Object data){
		if(data == null){
			return false;
		}
		PPPLocation location = (PPPLocation)data;
		if(location.detail == null){
			location.detail = "";
		}
		if(location.name == null){
			location.name = "";
		}
		if(location.name.equals(name) && location.detail.equals(detail)){
			return true;
		}else{
			return false;
		}
		
	}
}
