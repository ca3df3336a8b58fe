/*
 * Reconciles one check batch between a C table (alias A) and a B table (alias B), with both names
 * and extra filters supplied by the caller. The join columns come from the active PESTCKPM row for
 * the institution and business type. The first COL_CNT of its twenty B/C column pairs are turned
 * into an equality condition. Seven updates then set statuses in a fixed order: equal amounts
 * become 1 on both sides, and differing amounts become 4. Leftover C rows become 5. Leftover B
 * rows become 3 or 2, according to caller-given long and short conditions. The work is committed
 * when every update returns a non-negative count and rolled back otherwise.
 */
package com.brinofen.chkacc.atc;

import com.brinofen.atc.common.HiATCUtils;
import com.brinofen.basetools.HiBaseUtils;
import com.brinofen.chkacc.util.HiCACCDataBaseUtil;
import com.brinofen.database.HiDataBaseUtil;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//..对账成功的先更新
public class HiChkAccount {
		public int execute(HiATLParam argsMap, HiMessageContext ctx)
				throws HiException {
			HiMessage msg = ctx.getCurrentMsg();
			Logger log = HiLog.getLogger(msg);
			HiDataBaseUtil dbUtil = ctx.getDataBaseUtil();
			HiETF inETF = HiBaseUtils.getInputData(argsMap, ctx);
			log.info("==========对账程序开始执行===========");
			if (inETF == null) {
				HiATCUtils.addMsg(ctx, "PSS05007", new String[] { "INPUT IS NULL" });
				return -1;
			}
			
			String rut_corg = inETF.getChildValue("RUT_CORG");//参与机构代码
			String cop_bus_typ = inETF.getChildValue("COP_BUS_TYP");//合作业务类型
			String chk_dt = inETF.getChildValue("CHK_DT");//对账日期
			String chk_bat_no = inETF.getChildValue("CHK_BAT_NO");//对账批次

				
			String bTbl = inETF.getChildValue("B_TBL_NM");
			String cTbl = inETF.getChildValue("C_TBL_NM");
		
			String bCnd = inETF.getChildValue("B_TBL_CND");
			String cCnd = inETF.getChildValue("C_TBL_CND");
			String col_cnt = inETF.getChildValue("COL_CNT");//字段个数
			String b_long_cnd= inETF.getChildValue("B_LONG_CND");//长款的条件
			String b_short_cnd= inETF.getChildValue("B_SHORT_CND");// 短款的条件
			String b_err_flds= inETF.getChildValue("B_ERR_FLDS");//入库B表的字段
			String c_err_flds= inETF.getChildValue("C_ERR_FLDS");//入库C表的字段
			inETF.getChildValue("AC_DT");//清算日期
			// Both table names must pass isTableName because they are concatenated into every
			// statement.
			if (StringUtils.isEmpty(b_long_cnd)||StringUtils.isEmpty(b_err_flds)||StringUtils.isEmpty(c_err_flds)||StringUtils.isEmpty(b_short_cnd)
					||!HiCACCDataBaseUtil.isTableName(bTbl)||!HiCACCDataBaseUtil.isTableName(cTbl)) {
				HiATCUtils.addMsg(ctx, "CHK00001", new String[] { "参数不全" });
				return -1;
			}
			
			try {
				// A missing or non-numeric COL_CNT throws NumberFormatException, which the
				// HiException handler below does not catch.
				int sum=Integer.parseInt(col_cnt);
			String sql_2="SELECT B_COL01,B_COL02,B_COL03,B_COL04,B_COL05,B_COL06,B_COL07,B_COL08,B_COL09,B_COL10,B_COL11,B_COL12,B_COL13,B_COL14,B_COL15,B_COL16,B_COL17,B_COL18,B_COL19,B_COL20"
			             +" FROM PESTCKPM WHERE RUT_CORG=?"+" AND COP_BUS_TYP=?"+
			             " AND CHK_DO_FLG='Y'";
			String sql_3="SELECT C_COL01,C_COL02,C_COL03,C_COL04,C_COL05,C_COL06,C_COL07,C_COL08,C_COL09,C_COL10,C_COL11,C_COL12,C_COL13,C_COL14,C_COL15,C_COL16,C_COL17,C_COL18,C_COL19,C_COL20"
		             +" FROM PESTCKPM WHERE RUT_CORG=?"+" AND COP_BUS_TYP=?"+
		             " AND CHK_DO_FLG='Y'";
			List bColo=HiCACCDataBaseUtil.execQueryBind(ctx, sql_2, rut_corg, cop_bus_typ);
		    List cColo=HiCACCDataBaseUtil.execQueryBind(ctx, sql_3, rut_corg, cop_bus_typ);
		  
			
			
			// Only the first active configuration row is used; with none, the method fails with
			// PES05005.
			if (bColo.isEmpty()|| bColo.size()==0|| cColo.isEmpty()||cColo.size()==0) {
				log.info("query is error");
				HiATCUtils.addMsg(ctx, "PES05005", new String[] { "QUERY TABLE IS ERROR!" });
				return -1;
			}
			Map bColos=(HashMap)(bColo.get(0));
			Map cColos=(HashMap)(cColo.get(0));
			int num=1;
			StringBuffer strBuf=new StringBuffer();
		    System.out.println(bColos.toString());
			// build the join condition from the configured B/C column pairs
			while(num<=sum){
				// Keys are zero-padded below ten, giving B_COL01..B_COL09, then B_COL10..B_COL20.
				// With sum=2 and pairs (X1,Y1),(X2,Y2) the result is "B.X1=A.Y1 AND B.X2=A.Y2 ".
				if(num<10){
					
					
					strBuf.append("B."+bColos.get("B_COL0"+num)+"="+"A."+cColos.get("C_COL0"+num));

					}
				else{
					
					
					strBuf.append("B."+bColos.get("B_COL"+num)+"="+"A."+cColos.get("C_COL"+num));
					
					}
				System.out.println(strBuf.toString());
				if(num!=sum){
					strBuf.append(" AND ");}
				else{strBuf.append(" ");}
					
				num++;
				
			}
			String cond=strBuf.toString();
			// rut_corg is a PESTCKPM value by now: the bound queries above found its row
			
			String updSql1 = "UPDATE "
					+ cTbl
					+ " A SET A.CHK_STS='1',"
					+ "A.CHK_DT=?,A.CHK_BAT_NO=?"
					
					+ " WHERE "
					+ "EXISTS (SELECT 'Y' FROM "
					+ bTbl
					+ " B WHERE "+cond+" AND A.TX_AMT=B.TX_AMT "
					+ "AND A.CHK_STS!='1' AND B.CHK_FLG='0' AND  B.CHK_DT=?"
					+ " AND B.CHK_BAT_NO=?"
					+ " AND A.RUT_CORG='"+rut_corg+"'"+" ";
			String updSql2 = "UPDATE "
					+ bTbl
					+ " B SET B.CHK_STS='1',"
					+ "B.CHK_DT=?,B.CHK_BAT_NO=?"
					+ " WHERE "
					+ "EXISTS (SELECT 'Y' FROM "
					+ cTbl
					+ " A WHERE "+cond+" AND A.TX_AMT=B.TX_AMT "
					+ "AND B.CHK_STS!='1'  AND B.CHK_FLG='0' AND B.CHK_DT=?"
					+ " AND B.CHK_BAT_NO=?"
					+ " AND A.RUT_CORG='"+rut_corg+"'"+" ";
			
			// Excluding A rows already at status 1 keeps rows matched by the first update from
			// being marked as amount mismatches.
			String updSql3 = "UPDATE "
				+ cTbl
				+ " A SET A.CHK_STS='4',"
				+ "A.CHK_DT=?,A.CHK_BAT_NO=?"
				
				+ " WHERE "
				+ "EXISTS (SELECT 'Y' FROM "
				+ bTbl
				+ " B WHERE "+cond+" AND A.TX_AMT!=B.TX_AMT "
				+ "AND A.CHK_STS!='1'  AND B.CHK_FLG='0' "
				+ "AND B.CHK_DT=?"
				+ " AND B.CHK_BAT_NO=? "
				+ "AND A.RUT_CORG='"+rut_corg+"'"+" ";
		
			// Each SET expression reads the row's values from before the update, so OTX_AMT keeps
			// the old B amount while TX_AMT takes A's amount. The inner query finds that amount
			// through a second copy of the B table, aliased C and tied to the outer row by
			// ERR_KEY_ID.
			String updSql4 = "UPDATE "
					+ bTbl
					+ " B SET B.CHK_STS='4',"
					+ "B.CHK_DT=?,B.CHK_BAT_NO=?,"
					+ "B.OTX_AMT=B.TX_AMT,"
					+ "B.TX_AMT=(SELECT A.TX_AMT FROM "
					+ bTbl+" C,"
					+ cTbl
					+ " A WHERE "+cond+" AND C.TX_AMT!=A.TX_AMT "
					+ "AND A.CHK_STS!='1' and C.ERR_KEY_ID=B.ERR_KEY_ID) WHERE "
					+ "EXISTS (SELECT 'Y' FROM "
					+ cTbl
					+ " A WHERE "+cond+" AND B.TX_AMT!=A.TX_AMT "
					+ "AND B.CHK_STS!='1'  AND B.CHK_FLG='0' AND B.CHK_DT=?"
					+ " AND B.CHK_BAT_NO=?"
					+ " AND A.RUT_CORG='"+rut_corg+"'"+" ";
			
			String updSql5="";
			
		// The accounting-date column bound to chk_dt depends on the source: TX_AC_DT for FAS/00,
		// POST_ACDT for FAS/10, otherwise AC_DT, and only the last case drops the CHK_FLG filter.
		if(rut_corg.equalsIgnoreCase("FAS")&&cop_bus_typ.equalsIgnoreCase("00")){
			updSql5 = "UPDATE "
					+ cTbl
					+ " SET CHK_STS='5',"
					+ "CHK_DT=?,CHK_BAT_NO=?"
					
					+ " WHERE CHK_STS='0' AND CHK_FLG='0' "
					+ "AND TX_AC_DT=?"
					+ " AND RUT_CORG='"+rut_corg+"'"+" ";
		}else if(rut_corg.equalsIgnoreCase("FAS")&&cop_bus_typ.equalsIgnoreCase("10")){
			updSql5 = "UPDATE "
				+ cTbl
				+ " SET CHK_STS='5',"
				+ "CHK_DT=?,CHK_BAT_NO=?"
				
				+ " WHERE CHK_STS='0' AND CHK_FLG='0' "
				+ "AND POST_ACDT=?"
				+ " AND RUT_CORG='"+rut_corg+"'"+" ";
		}else{
			updSql5 = "UPDATE "
				+ cTbl
				+ " SET CHK_STS='5',"
				+ "CHK_DT=?,CHK_BAT_NO=?"
				
				+ " WHERE CHK_STS='0' "
				+ "AND AC_DT=?"
				+ " AND RUT_CORG='"+rut_corg+"'"+" ";
		}
		String updSql7 = "UPDATE "
			+ bTbl
			+ " SET CHK_STS='2' "
			
			+ " WHERE CHK_STS='0' AND CHK_FLG='0' "          
			+ "AND CHK_DT=?"
			+" AND CHK_BAT_NO=? AND "+b_short_cnd;
	// Status 3 is applied before status 2, and both only touch rows still at 0. A row that meets
	// both the long and short conditions therefore ends up as 3.
	String updSql6 = "UPDATE "
		+ bTbl
		+ " SET CHK_STS='3' "
		
		+ " WHERE CHK_STS='0' AND CHK_FLG='0' "          
		+ "AND CHK_DT=?"
		+" AND CHK_BAT_NO=? AND "+b_long_cnd;
				
			// Statements 1–4 still have their EXISTS subquery open, so these filters land inside
			// it; the closing parenthesis is added afterwards. The two status 2/3 statements have
			// no alias, so bCnd is appended there without the B. prefix.
			if(bCnd != null && !"".equals(bCnd)){
				String str1 = "AND B." + bCnd;
				updSql1 = updSql1.concat(str1);
				updSql2 = updSql2.concat(str1);
				updSql3 = updSql3.concat(str1);
				updSql4 = updSql4.concat(str1);
				updSql6 = updSql6.concat(" AND "+bCnd);
				updSql7 = updSql7.concat(" AND "+bCnd);
		 }	
			if(cCnd != null && !"".equals(cCnd)){
				String str2 = " AND A." + cCnd;
				updSql1 = updSql1.concat(str2);
				updSql2 = updSql2.concat(str2);
				updSql3 = updSql3.concat(str2);
				updSql4 = updSql4.concat(str2);
				updSql5 = updSql5.concat(" AND " + cCnd);
		 }	
			
			updSql1 = updSql1.concat(")");
			updSql2 = updSql2.concat(")");
			updSql3 = updSql3.concat(")");
			updSql4 = updSql4.concat(")");
		

			
			// Order matters: statements 3 and 4 skip rows already set to 1, and statements 5–7
			// only touch rows still at 0 after the matching passes. Binds are the SET date and
			// batch, then the subquery's B.CHK_DT and B.CHK_BAT_NO.
			int ret1 = HiCACCDataBaseUtil.execUpdate(ctx, updSql1, "更新流水表对账成功记录", chk_dt, chk_bat_no, chk_dt, chk_bat_no);
			int ret2 = HiCACCDataBaseUtil.execUpdate(ctx, updSql2, "更新对账表对账成功记录", chk_dt, chk_bat_no, chk_dt, chk_bat_no);
			int ret3 = HiCACCDataBaseUtil.execUpdate(ctx, updSql3, "更新流水表金额不符记录", chk_dt, chk_bat_no, chk_dt, chk_bat_no);		
			int ret4 = HiCACCDataBaseUtil.execUpdate(ctx, updSql4, "更新对账表金额不符记录", chk_dt, chk_bat_no, chk_dt, chk_bat_no);
			// The third bind, chk_dt, fills the accounting-date column chosen above.
			int ret5 = HiCACCDataBaseUtil.execUpdate(ctx, updSql5, "更新流水表存疑记录", chk_dt, chk_bat_no, chk_dt);
			int ret6 = HiCACCDataBaseUtil.execUpdate(ctx, updSql6, "更新对账表对方有我方无记录", chk_dt, chk_bat_no);
			int ret7 = HiCACCDataBaseUtil.execUpdate(ctx, updSql7, "更新对账表我方有对方无记录", chk_dt, chk_bat_no);
			
			//判断影响记录数处理

			if (ret1 < 0 || ret2 < 0 || ret3 < 0 || ret4 < 0 || ret5 < 0
					||ret6<0|| ret7<0) {
				// One negative count rolls back all seven updates, and no output message is added
				// on this path.
				dbUtil.rollback();
				return -1;
			}
			dbUtil.commit();
		
			HiBaseUtils.getOutputData(ctx);

			HiATCUtils.addMsg(ctx, "PSS00000", new String[] { "SUCCESS" });
			log.info(msg);
			
			
			
			return 0;
			}catch(HiException e){
				HiATCUtils.addMsg(ctx,"PSS05006",new String[] { "ERROR" });
			log.info("info:"+e);
			return -1;
			}
			
			
			
		}
		
}
