/*
 * Computes the check totals for one reconciliation batch and writes them onto its PESTCKCT control
 * row. execute reads the input node and checks it, then runs seven single-row COUNT/SUM queries:
 * one over the B table, three over PESTCKER error records and three over the C table. It parses
 * each count and amount, adds the three error categories into a grand total, and stamps the
 * current time of day. It then issues one UPDATE. It returns 0 with message PSS00000 on success,
 * or -1 with a PSS0500x message if input, parameters or the update fail.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class HiUpdBatInfo {

    public int execute(HiATLParam argsMap, HiMessageContext ctx) throws HiException {
        HiMessage    msg  = ctx.getCurrentMsg();
        ctx.getDataBaseUtil();
        Logger log = HiLog.getLogger(msg);
        HiATCUtils.getGWA(ctx);
        HiETF inETF  = HiBaseUtils.getInputData(argsMap, ctx);//取输入数据
        if(inETF==null){
            HiATCUtils.addMsg(ctx,"PSS05007",new String[]{"INPUT IS NULL"});
            return -1;
        }
        
        String rut_corg = inETF.getChildValue("RUT_CORG");
        String cop_bus_typ = inETF.getChildValue("COP_BUS_TYP");
        String chk_bat_no = inETF.getChildValue("CHK_BAT_NO");
        String chk_dt = inETF.getChildValue("CHK_DT");
        String CHK_AP_MMO = inETF.getChildValue("CHK_AP_MMO");
        String bTbl = inETF.getChildValue("B_TBL_NM");
        String cTbl = inETF.getChildValue("C_TBL_NM");
        // The B and C table names are spliced into the SQL text rather than bound, so they must
        // pass isTableName; every other field only has to be non-blank.
        if(!HiCACCDataBaseUtil.isTableName(bTbl)||!HiCACCDataBaseUtil.isTableName(cTbl)||StringUtils.isBlank(rut_corg)||StringUtils.isBlank(cop_bus_typ)||StringUtils.isBlank(chk_dt)||StringUtils.isBlank(chk_bat_no)||StringUtils.isBlank(CHK_AP_MMO)){
            HiATCUtils.addMsg(ctx,"PSS05008",new String[]{"PARAM IS NULL"});
            return -1;
        }
        // The placeholders here are batch number then check date, which is the argument order used
        // when this query runs below.
        String qry1 = "SELECT COUNT(*) total_num,SUM(TX_AMT) total_amt FROM "+bTbl+" WHERE CHK_FLG='0' AND CHK_BAT_NO=? AND CHK_DT=? AND CHK_STS='1'";
        //差错明细查询
        String qry2 = "SELECT COUNT(*) long_num,SUM(FIL_TX_AMT) long_amt FROM PESTCKER WHERE CHK_ERR_DT=? AND RUT_CORG=? AND CHK_ERR_TYP='3' AND CHK_AP_MMO='"+escapeLiteral(CHK_AP_MMO)+"'";
        // The PESTCKER queries differ only in CHK_ERR_TYP ('3' long, '2' short, '4' amount error)
        // and in the summed column: FIL_TX_AMT for types 3 and 4, CMPAY_TX_AMT for type 2.
        String qry3 = "SELECT COUNT(*) short_num,SUM(CMPAY_TX_AMT) short_amt FROM PESTCKER WHERE CHK_ERR_DT=? AND RUT_CORG=? AND CHK_ERR_TYP='2' AND CHK_AP_MMO='"+escapeLiteral(CHK_AP_MMO)+"'";
        String qry4 = "SELECT COUNT(*) err_num,SUM(FIL_TX_AMT) err_amt FROM PESTCKER WHERE CHK_ERR_DT=? AND RUT_CORG=? AND CHK_ERR_TYP='4' AND CHK_AP_MMO='"+escapeLiteral(CHK_AP_MMO)+"'";
        //调账明细查询
        String qry5 = "SELECT COUNT(*) sum_num,SUM(TX_AMT) sum_amt FROM "+cTbl+" WHERE  RUT_CORG=? AND CHK_DT=? AND CHK_STS='5'";
        // Counts C-table rows with status '1' whose AC_DT sorts after the check date; the date is
        // inlined as a quoted literal with its quotes doubled.
        String qry6 = "SELECT COUNT(*) cnl_num,SUM(TX_AMT) cnl_amt FROM "+cTbl+" WHERE  RUT_CORG=? AND CHK_DT=? AND CHK_STS='1' AND AC_DT>'"+escapeLiteral(chk_dt)+"'";
        String qry8 = "SELECT COUNT(*) DBT_ERR_NUM,SUM(TX_AMT) DBT_ERR_AMT FROM "+cTbl+" WHERE  RUT_CORG=? AND CHK_DT=? AND CHK_STS='2' ";
        List rs1 = null;
        List rs2 = null;
        List rs3 = null;
        List rs5 = null;
        List rs4 = null;
        List rs6 = null;
        List rs8 = null;
        // Bind order differs by query: qry1 takes batch number and date, qry2 to qry4 take date
        // and routing org, and qry5, qry6 and qry8 take routing org and date, each matching its
        // own placeholders.
        rs1 = HiCACCDataBaseUtil.execQueryBind(ctx,qry1,chk_bat_no,chk_dt);
        rs2 = HiCACCDataBaseUtil.execQueryBind(ctx,qry2,chk_dt,rut_corg);
        rs3 = HiCACCDataBaseUtil.execQueryBind(ctx,qry3,chk_dt,rut_corg);
        rs5 = HiCACCDataBaseUtil.execQueryBind(ctx,qry5,rut_corg,chk_dt);
        rs4 = HiCACCDataBaseUtil.execQueryBind(ctx,qry4,chk_dt,rut_corg);
        rs6 = HiCACCDataBaseUtil.execQueryBind(ctx,qry6,rut_corg,chk_dt);
        rs8 = HiCACCDataBaseUtil.execQueryBind(ctx,qry8,rut_corg,chk_dt);
        int tot_mch_cnt = 0;
        double tot_mch_amt = 0;
        int long_cnt = 0;
        double long_amt = 0;
        int short_cnt = 0;
        double short_amt = 0;
        int err_tot_cnt = 0;
        double err_tot_amt = 0;
        int doubt_cnt = 0;
        double doubt_amt = 0;
        int cnl_doubt_cnt = 0;
        double cnl_doubt_amt = 0;
        double dbt_err_amt = 0;
        int dbt_err_cnt = 0;
        int sum_err_cnt = 0;
        double sum_err_amt = 0;
            // Each query is an aggregate with no GROUP BY, so it yields one row; only row 0 is
            // read.
            HashMap r1 = (HashMap)rs1.get(0);
            HashMap r2 = (HashMap)rs2.get(0);
            HashMap r3 = (HashMap)rs3.get(0);
            HashMap r5 = (HashMap)rs5.get(0);
            HashMap r4 = (HashMap)rs4.get(0);
            HashMap r6 = (HashMap)rs6.get(0);
            HashMap r8 = (HashMap)rs8.get(0);
            // SQL SUM over no rows is NULL, so an amount is parsed only when its count is non-zero
            // and otherwise stays 0. For example, TOTAL_NUM "0" leaves both totals at 0, while "1"
            // with TOTAL_AMT "100" gives 1 and 100.0.
            if(Integer.parseInt((String)r1.get("TOTAL_NUM"))!=0){
                tot_mch_cnt =Integer.parseInt((String)r1.get("TOTAL_NUM"));
                tot_mch_amt =Double.parseDouble((String)r1.get("TOTAL_AMT"));
            }
            if(Integer.parseInt((String)r2.get("LONG_NUM"))!=0){
                long_cnt =Integer.parseInt((String)r2.get("LONG_NUM"));
                long_amt =Double.parseDouble((String)r2.get("LONG_AMT"));
            }
            if(Integer.parseInt((String)r3.get("SHORT_NUM"))!=0){
                short_cnt =Integer.parseInt((String)r3.get("SHORT_NUM"));
                short_amt =Double.parseDouble((String)r3.get("SHORT_AMT"));
            }
            if(Integer.parseInt((String)r4.get("ERR_NUM"))!=0){
                err_tot_cnt =Integer.parseInt((String)r4.get("ERR_NUM"));
                err_tot_amt =Double.parseDouble((String)r4.get("ERR_AMT"));
            }
            if(Integer.parseInt((String)r5.get("SUM_NUM"))!=0){
                doubt_cnt =Integer.parseInt((String)r5.get("SUM_NUM"));
                doubt_amt =Double.parseDouble((String)r5.get("SUM_AMT"));
            }
            if(Integer.parseInt((String)r6.get("CNL_NUM"))!=0){
                cnl_doubt_cnt =Integer.parseInt((String)r6.get("CNL_NUM"));
                cnl_doubt_amt =Double.parseDouble((String)r6.get("CNL_AMT"));
            }
            if(Integer.parseInt((String)r8.get("DBT_ERR_NUM"))!=0){
                dbt_err_cnt =Integer.parseInt((String)r8.get("DBT_ERR_NUM"));
                dbt_err_amt =Double.parseDouble((String)r8.get("DBT_ERR_AMT"));
            }
            
        // The stamp is yyyyMMddHHmmss, so substring(8, 14) keeps only HHmmss: "20150426153045"
        // gives "153045".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String times = sdf.format(new  Date());
        String chk_end_tm = times.substring(8, 14);
        // The error total covers only long, short and amount-error records; doubt, cancel and
        // DBT_ERR figures stay separate. Counts 1, 1, 1 with amounts 70, 30, 55 give 3 and 155.0.
        sum_err_cnt = long_cnt+short_cnt+err_tot_cnt;
        sum_err_amt = long_amt+short_amt+err_tot_amt;
		// Numbers are written as quoted literals in Java's default form (100.0 for a double). The
		// four key values in the WHERE clause go through escapeLiteral.
		String upd_sql = "UPDATE PESTCKCT SET "+
		"CHK_END_TM='"+chk_end_tm+"',"+
		"TOT_MCH_AMT='"+tot_mch_amt+"',"+
		"TOT_MCH_CNT='"+tot_mch_cnt+"',"+
		"ERR_TOT_CNT='"+sum_err_cnt+"',"+
		"ERR_TOT_AMT='"+sum_err_amt+"',"+
		"LONG_AMT='"+long_amt+"',"+
		"LONG_CNT='"+long_cnt+"',"+
		"SHORT_AMT='"+short_amt+"',"+
		"SHORT_CNT='"+short_cnt+"',"+
		"AMTERR_AMT='"+err_tot_amt+"',"+
		"AMTERR_CNT='"+err_tot_cnt+"',"+
		"DOUBT_AMT='"+doubt_amt+"',"+
		"DOUBT_CNT='"+doubt_cnt+"',"+
		"CNL_DOUBT_AMT='"+cnl_doubt_amt+"',"+
		"CNL_DOUBT_CNT='"+cnl_doubt_cnt+"',"+
		"DBT_ERR_AMT='"+dbt_err_amt+"',"+
		"DBT_ERR_CNT='"+dbt_err_cnt+"' "+
		"WHERE CHK_BAT_NO='"+escapeLiteral(chk_bat_no)+"' AND RUT_CORG='"+escapeLiteral(rut_corg)+"' AND COP_BUS_TYP='"+escapeLiteral(cop_bus_typ)+"'"+
				" AND CHK_AP_MMO='"+escapeLiteral(CHK_AP_MMO)+"'";
		int ret =  HiCACCDataBaseUtil.execUpdate(ctx,upd_sql,"对账总控数据计算");
		// Only a negative result from execUpdate counts as failure, so any non-negative result
		// falls through to the success message.
		if(ret < 0)
		{
			HiATCUtils.addMsg(ctx,"PSS05010",new String[]{"UPD is error"});
			return -1;
		}
        
        HiATCUtils.addMsg(ctx,"PSS00000",new String[]{"SUCC"});//成功信息设置
        log.info(msg);
        return 0;
    }

    /**
     * Doubles each single quote so the value stays inside a SQL string literal: O'Brien becomes
     * O''Brien. Every value passed here has already passed the blank checks.
     */
    private static String escapeLiteral(String value) {
        return StringUtils.replace(value, "'", "''");
    }

}
