/*
 * Holds a list of visitor records, each keeping its profile and visit details as strings.
 */
package com.torvolio.bean.connbean;

import java.util.ArrayList;

public class RecentVisitorBean {
        public ArrayList<RecentVisitorDetail> list;	
        
        /**
         * Declared as a non-static inner class, so each RecentVisitorDetail is bound to an
         * enclosing RecentVisitorBean, and creating one directly needs an outer instance.
         */
        public class RecentVisitorDetail
        {
        public String visitor_id;
        public String hash;
        public String avatar;
        public String name;
        public String validate_status;
        public String verified;
        public String visit_time;
		public String city;
		public String sex;
		public String state;
		public String dateofbirth;
		public String company_name;
		public String school_name;
		public String major_name;
		public String cb_usertype;
		public String hr_job_title;
		public String hr_company_name;
		public String position;
		public String mb_usertype;
        }
        
}
