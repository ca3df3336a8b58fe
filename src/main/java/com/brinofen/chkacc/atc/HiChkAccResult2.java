/*
 * Marks rows of a caller-named reconciliation table whose discrepancy has aged past TO_ERR_DAYS
 * and registers them as errors in PESTCKER. execute validates the input, rebuilds the error-field
 * lists, sums TX_AMT of rows still at CHK_STS '5' or '0' before the check date, and reads
 * TO_ERR_DAYS from PESTCKPM for the route organisation and business type. Two UPDATEs set aged
 * rows matching C_SHORT_CND to '2' and C_LONG_CND to '3' with the check date and batch. Two INSERT
 * ... SELECTs then copy rows with those statuses and that date into PESTCKER, so the updates must
 * run first. It returns 0 on success, or -1 after adding an error code.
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

import org.apache.commons.lang.StringUtils;

public class HiChkAccResult2 {
	//取长短款结果
	public int execute(HiATLParam argsMap, HiMessageContext ctx)
			throws HiException {	

		HiMessage msg = ctx.getCurrentMsg();
		ctx.getDataBaseUtil();
		Logger log = HiLog.getLogger(msg);		
		HiATCUtils.getGWA(ctx);
		HiETF inETF = HiBaseUtils.getInputData(argsMap, ctx);
		log.info("==========长短款处理开始执行===========");	
		if (inETF == null)
		{
			HiATCUtils.addMsg(ctx, "PSS05007", new String[] { "INPUT IS NULL" });
			return -1;			
		}	
		
		String rut_corg = inETF.getChildValue("RUT_CORG");		
		String cop_bus_typ = inETF.getChildValue("COP_BUS_TYP");		
		String cur_chk_dt = inETF.getChildValue("CHK_DT");		
		String CHK_AP_MMO = inETF.getChildValue("CHK_AP_MMO");		
		String cTbl = inETF.getChildValue("C_TBL_NM");	
		String ctbl_cnd = StringUtils.defaultString(inETF.getChildValue("C_TBL_CND"));
		String chk_bat_no = inETF.getChildValue("CHK_BAT_NO");		
		String c_long_cnd = inETF.getChildValue("C_LONG_CND");		
		String c_short_cnd = inETF.getChildValue("C_SHORT_CND");
		
		//差错登记附加字段
		String b_err_flds1 = inETF.getChildValue("B_ERR_FLDS");
		String c_err_flds1 = inETF.getChildValue("C_ERR_FLDS");
		inETF.getChildValue("AC_DT");
		// Only nullness is checked here; an empty list passes and becomes a single ' ' below.
		if (b_err_flds1 == null || c_err_flds1 == null) {
			HiATCUtils.addMsg(ctx, "PSS05008", new String[] { "PARAM IS NULL" });
			return -1;
		}
		
		//空字段替换为' '后重新拼接
		String[] b_err_flds2 = b_err_flds1.split("\\,",-1);		
	        String b_err_flds3 = "";
	        String b_err_flds = "";
	        for(int i = 0 ; i < b_err_flds2.length ; i++){
	        	if(b_err_flds2[i].equals("")){
	        		b_err_flds2[i]="' '";
	        	}
	        	b_err_flds3 += b_err_flds2[i]+",";
	        	// The trailing comma is dropped on every pass, so the value left after the last
	        	// pass is the full list; split with a negative limit always returns at least one
	        	// item.
	        	b_err_flds = b_err_flds3.substring(0, b_err_flds3.length()-1);
	        }
		System.out.println(b_err_flds);	
		
		// c_err_flds follows TM_SMP in every insert select list below, so it must supply nine
		// expressions, in order for PSN_CRP_FLG, USR_ID and the seven OLD_* columns.
		String[] c_err_flds2 = c_err_flds1.split("\\,",-1);		
	        String c_err_flds3 = "";
	        String c_err_flds = "";
	        for(int i = 0 ; i < c_err_flds2.length ; i++){
	        	if(c_err_flds2[i].equals("")){
	        		c_err_flds2[i]="' '";
	        	}
	        	c_err_flds3 += c_err_flds2[i]+",";
	        	c_err_flds = c_err_flds3.substring(0, c_err_flds3.length()-1);
	        }
		System.out.println(c_err_flds);	
			
		// C_TBL_NM must pass isTableName because it is concatenated into every statement below
		// rather than bound.
		if((StringUtils.isBlank(cTbl))|| (StringUtils.isBlank(rut_corg))|| (StringUtils.isBlank(cop_bus_typ))
				||!HiCACCDataBaseUtil.isTableName(cTbl)
				||(StringUtils.isBlank(cur_chk_dt))||(StringUtils.isBlank(CHK_AP_MMO)))
		{
			HiATCUtils.addMsg(ctx, "PSS05008", new String[] { "PARAM IS NULL" });				
			return -1;
		}
		//b 对方长款：交易日期<本次对账日期，未被对方勾对 c 对方短款：交易日期<本次对账日期，未被本方勾对
		
		String sql = "SELECT SUM(TX_AMT) c_sum_amt "+
							"FROM "+cTbl+" WHERE ((CHK_STS='5' AND AC_DT<?) "+
							"OR (CHK_STS='0' AND AC_DT<?))";

				// C_TBL_CND is raw SQL joined with AND; defaultString turned a missing value into
				// an empty string, which adds nothing.
				if(!ctbl_cnd.equals("")){
					sql = sql + " AND " + ctbl_cnd;
				}
				List rule=HiCACCDataBaseUtil.execQueryBind(ctx, sql, cur_chk_dt, cur_chk_dt);
				
				HashMap map = (HashMap) rule.get(0);
				
				if (rule.size() != 0 && !rule.isEmpty()){
					// TO_ERR_DAYS is looked up per RUT_CORG and COP_BUS_TYP; when no row exists
					// the empty map yields null and the check below returns -1.
					sql = "SELECT TO_ERR_DAYS FROM PESTCKPM WHERE RUT_CORG=?"+
							" AND COP_BUS_TYP=?";

					List  rule1=HiCACCDataBaseUtil.execQueryBind(ctx, sql, rut_corg, cop_bus_typ);
					HashMap day = rule1.isEmpty() ? new HashMap() : (HashMap) rule1.get(0);
					String to_err_days=(String) day.get("TO_ERR_DAYS");
					
					// A null or single-space TO_ERR_DAYS counts as unset and stops the run with
					// PSS00001 before any update.
					if(" ".equals(to_err_days)||to_err_days==null){
						HiATCUtils.addMsg(ctx, "PSS00001", new String[] { "存疑期为空" });		
						log.info(msg);
						return -1;
					}
					else{
						String sql1="";
					// The three variants differ only in the date that ages a row: TX_AC_DT for
					// FAS/00, POST_ACDT for FAS/10 with ORD_STS 'BD' required on the status '0'
					// alternative, and otherwise AC_DT, where DECODE turns a single space into
					// NULL before TO_DATE.
					if(rut_corg.equalsIgnoreCase("FAS")&&cop_bus_typ.equalsIgnoreCase("00"))
					{
						// Status '5' rows qualify once the day difference reaches TO_ERR_DAYS,
						// status '0' rows only when it exceeds it: with TO_ERR_DAYS 3, a row three
						// days older than the check date is marked at '5' but not at '0', and at
						// four days both are.
						sql = "UPDATE "+cTbl+" SET CHK_STS='2',CHK_DT=?,CHK_BAT_NO=?"+
				        " WHERE RUT_CORG=? AND  "+c_short_cnd+" AND ((CHK_STS='5' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(TX_AC_DT,'YYYYMMDD'))>='"+to_err_days+"') "+
						  "OR (CHK_STS='0' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(TX_AC_DT,'YYYYMMDD'))>'"+to_err_days+"')) ";
				        sql1 = "UPDATE "+cTbl+" SET CHK_STS='3',CHK_DT=?,CHK_BAT_NO=?"+
				        " WHERE RUT_CORG=? AND  "+c_long_cnd+"AND ((CHK_STS='5' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(TX_AC_DT,'YYYYMMDD'))>='"+to_err_days+"') "+
						  "OR (CHK_STS='0' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(TX_AC_DT,'YYYYMMDD'))>'"+to_err_days+"')) ";
					}
					else  if(rut_corg.equalsIgnoreCase("FAS")&&cop_bus_typ.equalsIgnoreCase("10")){
						sql = "UPDATE "+cTbl+" SET CHK_STS='2',CHK_DT=?,CHK_BAT_NO=?"+
				        " WHERE RUT_CORG=? AND  "+c_short_cnd+" AND ((CHK_STS='5' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(POST_ACDT,'YYYYMMDD'))>='"+to_err_days+"') "+
						  "OR (CHK_STS='0' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(POST_ACDT,'YYYYMMDD'))>'"+to_err_days+"') AND ORD_STS='BD') ";
				        sql1 = "UPDATE "+cTbl+" SET CHK_STS='3',CHK_DT=?,CHK_BAT_NO=?"+
				        " WHERE RUT_CORG=? AND  "+c_long_cnd+"AND ((CHK_STS='5' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(POST_ACDT,'YYYYMMDD'))>='"+to_err_days+"') "+
						  "OR (CHK_STS='0' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(POST_ACDT,'YYYYMMDD'))>'"+to_err_days+"') AND ORD_STS='BD') ";
					}else{
						sql = "UPDATE "+cTbl+" SET CHK_STS='2',CHK_DT=?,CHK_BAT_NO=?"+
				        " WHERE RUT_CORG=? AND  "+c_short_cnd+" AND ((CHK_STS='5' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(TRIM(DECODE(AC_DT,' ',NULL,AC_DT)),'YYYYMMDD'))>='"+to_err_days+"') "+
						  "OR (CHK_STS='0' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(TRIM(DECODE(AC_DT,' ',NULL,AC_DT)),'YYYYMMDD'))>'"+to_err_days+"')) ";
				        sql1 = "UPDATE "+cTbl+" SET CHK_STS='3',CHK_DT=?,CHK_BAT_NO=?"+
				        " WHERE RUT_CORG=? AND  "+c_long_cnd+"AND ((CHK_STS='5' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(TRIM(DECODE(AC_DT,' ',NULL,AC_DT)),'YYYYMMDD'))>='"+to_err_days+"') "+
						  "OR (CHK_STS='0' AND (TO_DATE(?,'YYYYMMDD')-TO_DATE(TRIM(DECODE(AC_DT,' ',NULL,AC_DT)),'YYYYMMDD'))>'"+to_err_days+"')) ";
					}
					// The extra condition is appended to both updates, giving them the same filter
					// as the sum query.
					if(!ctbl_cnd.equals("")){
						sql = sql + " AND " + ctbl_cnd;
						sql1 = sql1 + " AND " + ctbl_cnd;
					}				
					// Binds follow the placeholders: check date and batch for the SET, RUT_CORG,
					// then the check date twice for the two day differences.
					int ret =  HiCACCDataBaseUtil.execUpdate(ctx, sql,"更新我方有对方无", cur_chk_dt, chk_bat_no, rut_corg, cur_chk_dt, cur_chk_dt);
					int ret1 =  HiCACCDataBaseUtil.execUpdate(ctx, sql1,"更新对方有我方无", cur_chk_dt, chk_bat_no, rut_corg, cur_chk_dt, cur_chk_dt);
					// Both updates run before either result is checked; only a negative count is
					// treated as failure, so zero updated rows continues.
					if(ret< 0 || ret1< 0){
						HiATCUtils.addMsg(ctx, "PSS05010", new String[] { "UPD is error" });
						return -1;
					}
					else{																	
						// rut_corg is a PESTCKPM value by now: the bound TO_ERR_DAYS query found its row
						String insql;
						String insql1;					
						// FAS/00 fixes BUS_TYP at '0170' for status-2 rows and '0171' for status-3
						// rows and sets CAN_ABLE_FLG '1' on the latter; other routes copy BUS_TYP
						// and keep CAN_ABLE_FLG '0'. In both, CHK_ERR_TYP takes the row's CHK_STS
						// and FIL_TX_AMT is 0.00 for status 2 but TX_AMT for status 3.
						if(rut_corg.equalsIgnoreCase("FAS")&&cop_bus_typ.equalsIgnoreCase("00")){					
					
							insql = "INSERT INTO PESTCKER "+
									"(CHK_AP_MMO,RUT_CORG,COP_BUS_TYP,ERR_KEY_ID,TX_TYP,BUS_TYP,CHK_ERR_DT,CHK_ERR_TM,CHK_BAT_NO," +
									"TX_CD,SPL_ABLE_FLG,CAN_ABLE_FLG,CHK_ERR_TYP,ERR_STS,FIL_TX_AMT,CMPAY_TX_AMT,OPR_ID," +
									"UPD_DT,UPD_TM,TM_SMP,PSN_CRP_FLG,USR_ID,OLD_TX_DT,OLD_JRN_NO,OLD_ORD_NO,OLD_CORG_KEY,OLD_AC_NO," +
									"OLD_CAP_CORG,OLD_CORG_JRN) "+
									" (SELECT ?,?,?,ERR_KEY_ID,"+
									"TX_TYP,'0170',CHK_DT,to_Char(SYSDATE,'hhmiss'),"+
									"CHK_BAT_NO,' ','0','0',CHK_STS,'0',"+
									"0.00,TX_AMT,"+													
									"' ',' ',' ',to_char(SYSDATE,'yymmddhhmiss') "+
									","+c_err_flds+" FROM "+cTbl+" WHERE RUT_CORG='"+rut_corg+"' "+
									
									"AND CHK_STS='2' AND CHK_DT=?)";
							insql1 = "INSERT INTO PESTCKER "+
							         "(CHK_AP_MMO,RUT_CORG,COP_BUS_TYP,ERR_KEY_ID,TX_TYP,BUS_TYP,CHK_ERR_DT,CHK_ERR_TM,CHK_BAT_NO," +
							         "TX_CD,SPL_ABLE_FLG,CAN_ABLE_FLG,CHK_ERR_TYP,ERR_STS,FIL_TX_AMT,CMPAY_TX_AMT,OPR_ID," +
									 "UPD_DT,UPD_TM,TM_SMP,PSN_CRP_FLG,USR_ID,OLD_TX_DT,OLD_JRN_NO,OLD_ORD_NO,OLD_CORG_KEY,OLD_AC_NO," +
									 "OLD_CAP_CORG,OLD_CORG_JRN) "+
				                        	" (SELECT ?,?,?,ERR_KEY_ID,"+
									"TX_TYP,'0171',CHK_DT,to_Char(SYSDATE,'hhmiss'),"+
									"CHK_BAT_NO,' ','0','1',CHK_STS,'0',"+
									"TX_AMT,TX_AMT,"+													
									"' ',' ',' ',to_char(SYSDATE,'yymmddhhmiss') "+		
									","+c_err_flds+" FROM "+cTbl+" WHERE RUT_CORG='"+rut_corg+"' "+							
									"AND CHK_STS='3' AND CHK_DT=?)";
				                       
							// The first three select values bind CHK_AP_MMO, RUT_CORG and
							// COP_BUS_TYP and the last binds the check date, so each insert copies
							// every row at its status with that CHK_DT, whatever its batch.
							ret = HiCACCDataBaseUtil.execUpdate(ctx,insql,"登记差错", CHK_AP_MMO, rut_corg, cop_bus_typ, cur_chk_dt);
							ret1 =  HiCACCDataBaseUtil.execUpdate(ctx,insql1,"登记差错", CHK_AP_MMO, rut_corg, cop_bus_typ, cur_chk_dt);
							} 
						else{
							insql = "INSERT INTO PESTCKER "+
									"(CHK_AP_MMO,RUT_CORG,COP_BUS_TYP,ERR_KEY_ID,TX_TYP,BUS_TYP,CHK_ERR_DT,CHK_ERR_TM,CHK_BAT_NO," +
									"TX_CD,SPL_ABLE_FLG,CAN_ABLE_FLG,CHK_ERR_TYP,ERR_STS,FIL_TX_AMT,CMPAY_TX_AMT,OPR_ID," +
									"UPD_DT,UPD_TM,TM_SMP,PSN_CRP_FLG,USR_ID,OLD_TX_DT,OLD_JRN_NO,OLD_ORD_NO,OLD_CORG_KEY,OLD_AC_NO," +
									"OLD_CAP_CORG,OLD_CORG_JRN) "+
									" (SELECT ?,?,?,ERR_KEY_ID,"+
									"TX_TYP,BUS_TYP,CHK_DT,to_Char(SYSDATE,'hhmiss'),"+
									"CHK_BAT_NO,' ','0','0',CHK_STS,'0',"+
									"0.00,TX_AMT,"+													
									"' ',' ',' ',to_char(SYSDATE,'yymmddhhmiss') "+									
									","+c_err_flds+" FROM "+cTbl+" WHERE RUT_CORG='"+rut_corg+"' AND "+							
									
									"CHK_STS='2' AND CHK_DT=?)";
							insql1 = "INSERT INTO PESTCKER "+
									"(CHK_AP_MMO,RUT_CORG,COP_BUS_TYP,ERR_KEY_ID,TX_TYP,BUS_TYP,CHK_ERR_DT,CHK_ERR_TM,CHK_BAT_NO," +
									"TX_CD,SPL_ABLE_FLG,CAN_ABLE_FLG,CHK_ERR_TYP,ERR_STS,FIL_TX_AMT,CMPAY_TX_AMT,OPR_ID," +
									"UPD_DT,UPD_TM,TM_SMP,PSN_CRP_FLG,USR_ID,OLD_TX_DT,OLD_JRN_NO,OLD_ORD_NO,OLD_CORG_KEY,OLD_AC_NO," +
									"OLD_CAP_CORG,OLD_CORG_JRN) "+
									" (SELECT ?,?,?,ERR_KEY_ID,"+
									"TX_TYP,BUS_TYP,CHK_DT,to_Char(SYSDATE,'hhmiss'),"+
									"CHK_BAT_NO,' ','0','0',CHK_STS,'0',"+
									"TX_AMT,TX_AMT,"+													
									"' ',' ',' ',to_char(SYSDATE,'yymmddhhmiss') "+									
									","+c_err_flds+" FROM "+cTbl+" WHERE RUT_CORG='"+rut_corg+"' AND "+							
									
									"CHK_STS='3' AND CHK_DT=?)";
							ret = HiCACCDataBaseUtil.execUpdate(ctx,insql,"登记差错", CHK_AP_MMO, rut_corg, cop_bus_typ, cur_chk_dt);
							ret1 =  HiCACCDataBaseUtil.execUpdate(ctx,insql1,"登记差错", CHK_AP_MMO, rut_corg, cop_bus_typ, cur_chk_dt);
						} 
						// Registration succeeds when neither insert count is negative, even if no
						// row was copied.
						log.info("短款登记ret="+ret+",长款登记ret1="+ret1);
						if(ret>=0&&ret1>=0){
							log.info("Excute"+ret);
							HiETF outETF = HiBaseUtils.getOutputData(ctx);
							// The amount comes from the row read by the first query, before the
							// updates ran.
							outETF.setChildValue("C_SUM_AMT", (String) map.get("C_SUM_AMT"));
							HiATCUtils.addMsg(ctx, "PSS00000", new String[] { "SUCC" });
							log.info(msg);	
							return 0;
						}else{
							HiATCUtils.addMsg(ctx, "PSS05010", new String[] { "UPD is error" });
							return -1;
						}	

					}
				}
			}
			else{
				HiATCUtils.addMsg(ctx, "PSS00000", new String[] { "我方无多账记录" });
				log.info(msg);
				return 0;
			}		
	}
}
