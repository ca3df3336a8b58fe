/*
 * Totals TX_AMT over the rows of one check date and batch that carry CHK_STS '1' in a caller-named
 * table, and puts the sum into the output message as SUM_AMT. execute returns 0 after a PSS00000
 * message, or 2 after an error code when the input is absent, a parameter is blank, the table name
 * fails isTableName, or the query returns no row.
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

public class HiChkAccResult1 {
	
	//汇总对账成功金额
	public int execute(HiATLParam argsMap, HiMessageContext ctx)
			throws HiException {	
		
		HiMessage msg = ctx.getCurrentMsg();
		HiATCUtils.getGWA(ctx);
		ctx.getDataBaseUtil();
		Logger log = HiLog.getLogger(msg);
		
		HiETF inETF = HiBaseUtils.getInputData(argsMap, ctx);
		if(inETF == null)
		{
			HiATCUtils.addMsg(ctx, "PSS05007", new String[] { "INPUT IS NULL" });
			return 2;			
		}
		String chk_dt=inETF.getChildValue("CHK_DT");
		String chk_bat_no=inETF.getChildValue("CHK_BAT_NO");
		String rut_corg=inETF.getChildValue("RUT_CORG");
		String cop_bus_typ=inETF.getChildValue("COP_BUS_TYP");
		String bTbl=inETF.getChildValue("B_TBL_NM");
		
		// RUT_CORG and COP_BUS_TYP must be present although only the date, batch and table reach
		// the query; the table name goes through isTableName because it is concatenated into the
		// SQL rather than bound.
		if((StringUtils.isBlank(rut_corg))|| 
				(StringUtils.isBlank(cop_bus_typ))||
				(StringUtils.isBlank(chk_dt))||
				(StringUtils.isBlank(chk_bat_no))||
				(!HiCACCDataBaseUtil.isTableName(bTbl))||
				(StringUtils.isBlank(bTbl)))
		{
			HiATCUtils.addMsg(ctx, "PSS05008", new String[] { "PARAM IS NULL" });
			return 2;
		}

		StringBuilder buf = new StringBuilder();
		
		// The alias is quoted so its lower-case spelling is kept as the column label, matching the
		// sum_amt key read from the result row below.
		buf.append("SELECT SUM(TX_AMT) \"sum_amt\" ").append("FROM ").append(bTbl).append(" WHERE CHK_DT=? AND CHK_BAT_NO=?")
		.append(" AND CHK_STS='1'");
		
		System.out.println("Exec:"+buf.toString());
		
		List  rule=HiCACCDataBaseUtil.execQueryBind(ctx, buf.toString(), chk_dt, chk_bat_no);
		
		if (rule.size() == 0 || rule.isEmpty()) {
			HiATCUtils.addMsg(ctx, "PSS05006", new String[] { "无对账相符记录" });
			log.info(msg);
			return 2;
		}
		
		HiETF outETF = HiBaseUtils.getOutputData(ctx);
		
		Map<?, ?> rs = (HashMap<?, ?>) rule.get(0);
		outETF.setChildValue("SUM_AMT", (String) rs.get("sum_amt"));
		
		HiATCUtils.addMsg(ctx, "PSS00000", new String[] { "SUCC" });
		log.info(msg);	
		
		return 0;
	}
}
