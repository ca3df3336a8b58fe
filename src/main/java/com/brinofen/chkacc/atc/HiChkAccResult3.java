/*
 * Records reconciliation errors for one check batch by copying unmatched or mismatched rows from a
 * caller-named B table into PESTCKER. The input supplies the batch keys, the table name and a
 * comma-separated list of extra source columns for the insert. The method sums TX_AMT over the
 * batch's rows with status 2, 3 or 4 and returns that sum as B_SUM_AMT. It then runs two INSERT …
 * SELECT statements, one for status 3 or 4 and one for status 2.
 */
package com.brinofen.chkacc.atc;

import com.brinofen.atc.common.HiATCUtils;
import com.brinofen.basetools.HiBaseUtils;
import com.brinofen.chkacc.util.HiCACCDataBaseUtil;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HiChkAccResult3 {
			public int execute(HiATLParam argsMap, HiMessageContext ctx)
					throws HiException {
				HiMessage msg = ctx.getCurrentMsg();
				ctx.getDataBaseUtil();
				Logger log = HiLog.getLogger(msg);
				HiATCUtils.getGWA(ctx);
				
				HiETF inETF = HiBaseUtils.getInputData(argsMap, ctx);
				
				if (inETF == null) {
					HiATCUtils.addMsg(ctx, "PSS05007", new String[] { "INPUT IS NULL" });
					return -1;
				}
				String rut_corg = inETF.getChildValue("RUT_CORG");
				String cop_bus_typ = inETF.getChildValue("COP_BUS_TYP");
				String cur_chk_dt = inETF.getChildValue("CHK_DT");
				String chk_bat_no = inETF.getChildValue("CHK_BAT_NO");
				String CHK_AP_MMO=inETF.getChildValue("CHK_AP_MMO");
				String bTbl = inETF.getChildValue("B_TBL_NM");
				String b_err_flds1 = inETF.getChildValue("B_ERR_FLDS");
				String c_err_flds1 = inETF.getChildValue("C_ERR_FLDS");
				inETF.getChildValue("AC_DT");
				// Both field lists must be present before they are split below, since calling
				// split on a null String throws NullPointerException.
				if (b_err_flds1 == null || c_err_flds1 == null) {
					HiATCUtils.addMsg(ctx, "PSS05008", new String[] { "PARAM IS NULL" });
					return -1;
				}
				// The limit -1 keeps trailing empty entries, so "X,,Y," splits into four items and
				// becomes "X,' ',Y,' '", with each empty entry turned into a quoted-space SQL
				// literal.
				String[] b_err_flds2=b_err_flds1.split("\\,",-1);
				String b_err_flds3=""; 
				 String b_err_flds="";
				for(int i=0;i<b_err_flds2.length;i++){
					if(b_err_flds2[i].equals("")){
						b_err_flds2[i]="' '";
					}
					
					b_err_flds3=b_err_flds3+b_err_flds2[i]+",";
					// The trailing comma is cut after every pass, so the value left after the
					// final pass is the full list without its last comma.
					b_err_flds=b_err_flds3.substring(0,b_err_flds3.length()-1);
					
					}
				System.out.println(b_err_flds);
				
				String[] c_err_flds2=c_err_flds1.split("\\,",-1);
				String c_err_flds3=""; 
				 String c_err_flds="";
				for(int i=0;i<c_err_flds2.length;i++){
					if(c_err_flds2[i].equals("")){
						c_err_flds2[i]="' '";
					}
					
					c_err_flds3=c_err_flds3+c_err_flds2[i]+",";
					c_err_flds=c_err_flds3.substring(0,c_err_flds3.length()-1);
					
					}
				System.out.println(c_err_flds);

				// The table name must pass isTableName because it is concatenated into the SQL
				// text rather than bound.
				if (StringUtils.isBlank(bTbl)||StringUtils.isBlank(rut_corg)||StringUtils.isBlank(cop_bus_typ)||StringUtils.isBlank(cur_chk_dt)
						  ||!HiCACCDataBaseUtil.isTableName(bTbl)
						  ||StringUtils.isBlank(chk_bat_no)||StringUtils.isBlank(CHK_AP_MMO)) {
					HiATCUtils.addMsg(ctx, "PSS05008",
							new String[] { "PARAM IS NULL" });
					return -1;
				}
				String sql = "SELECT SUM(TX_AMT) b_sum_amt FROM "
						+ bTbl + " WHERE  CHK_BAT_NO=? AND CHK_STS in ('3','4','2') AND CHK_DT=?";
				// Placeholders bind in order: batch number, then check date.
				List rs=HiCACCDataBaseUtil.execQueryBind(ctx, sql, chk_bat_no,cur_chk_dt);
				Map  map=(HashMap)(rs.get(0));
				
				if (rs.size() == 0 || rs.isEmpty() == true) {
					HiATCUtils.addMsg(ctx, "PSS00000",
							new String[] { "无差错记录" });
					log.info(msg);
					return 0;
				}
			//登记长短款差错记录
				String insql="INSERT INTO PESTCKER (CHK_AP_MMO,RUT_CORG,COP_BUS_TYP,ERR_KEY_ID,TX_TYP,BUS_TYP,"+
"CHK_ERR_DT,CHK_ERR_TM,CHK_BAT_NO,TX_CD,SPL_ABLE_FLG,CAN_ABLE_FLG,CHK_ERR_TYP,ERR_STS,FIL_TX_AMT,CMPAY_TX_AMT,"+
"OPR_ID,UPD_DT,UPD_TM,TM_SMP,PSN_CRP_FLG,USR_ID,OLD_TX_DT,OLD_JRN_NO,OLD_ORD_NO,OLD_CORG_KEY,OLD_AC_NO,OLD_CAP_CORG,OLD_CORG_JRN)  "+
"(SELECT ?,?,?,"+
"ERR_KEY_ID,"+
"TX_TYP,BUS_TYP,"+
"CHK_DT,to_Char(SYSDATE,'hhmiss'),"+
"?,"+
"' ','0','1',CHK_STS,"+
"'0',TX_AMT,OTX_AMT,"+
"' ',' ',' ',to_char(SYSDATE,'yymmddhhmiss') "+
","+b_err_flds+" FROM "+ bTbl+ " WHERE CHK_FLG='0' AND CHK_BAT_NO=? AND CHK_STS in ('3','4'))";
				// Rows with status 2 get CAN_ABLE_FLG '0' and TX_AMT in both amount columns. The
				// status 3/4 statement above instead uses CAN_ABLE_FLG '1' and puts OTX_AMT into
				// CMPAY_TX_AMT. In both statements CHK_STS fills CHK_ERR_TYP, and the B_ERR_FLDS
				// list fills the last nine columns, PSN_CRP_FLG through OLD_CORG_JRN, so it must
				// yield exactly nine expressions.
				String insql1="INSERT INTO PESTCKER (CHK_AP_MMO,RUT_CORG,COP_BUS_TYP,ERR_KEY_ID,TX_TYP,BUS_TYP,"+
"CHK_ERR_DT,CHK_ERR_TM,CHK_BAT_NO,TX_CD,SPL_ABLE_FLG,CAN_ABLE_FLG,CHK_ERR_TYP,ERR_STS,FIL_TX_AMT,CMPAY_TX_AMT,"+
"OPR_ID,UPD_DT,UPD_TM,TM_SMP,PSN_CRP_FLG,USR_ID,OLD_TX_DT,OLD_JRN_NO,OLD_ORD_NO,OLD_CORG_KEY,OLD_AC_NO,OLD_CAP_CORG,OLD_CORG_JRN)  "+
"(SELECT ?,?,?,"+
"ERR_KEY_ID,"+
"TX_TYP,BUS_TYP,"+
"CHK_DT,to_Char(SYSDATE,'hhmiss'),"+
"?,"+
"' ','0','0',CHK_STS,"+
"'0',TX_AMT,TX_AMT,"+
"' ',' ',' ',to_char(SYSDATE,'yymmddhhmiss') "+
","+b_err_flds+" FROM "+ bTbl+ " WHERE CHK_FLG='0' AND CHK_BAT_NO=? AND CHK_STS='2')";
				
				// Bind order matches the placeholders: the three leading select values, then batch
				// number as the CHK_BAT_NO column, then batch number again in the WHERE clause.
				int ret = HiCACCDataBaseUtil.execUpdate(ctx, insql, "登记差错", CHK_AP_MMO, rut_corg, cop_bus_typ, chk_bat_no, chk_bat_no);
				int ret1 = HiCACCDataBaseUtil.execUpdate(ctx, insql1, "登记差错", CHK_AP_MMO, rut_corg, cop_bus_typ, chk_bat_no, chk_bat_no);
				log.info("短款登记ret="+ret+",长款登记ret1="+ret1);
				// Both inserts have already run before either result is checked.
				if (ret < 0 || ret1 < 0) {
					HiATCUtils.addMsg(ctx, "PSS05010", new String[]{"UPD is error"});
					return -1;
				} 
				 HiETF outETF = HiBaseUtils.getOutputData(ctx);
				 // The sum comes from the first row of the earlier query, looked up under the
				 // upper-case key B_SUM_AMT.
				 outETF.setChildValue("B_SUM_AMT", (String)map.get("B_SUM_AMT"));
				 
		    	HiATCUtils.addMsg(ctx, "PSS00000", new String[]{"SUCC"});
		    	log.info(msg);
				return 0;
			}
		}
