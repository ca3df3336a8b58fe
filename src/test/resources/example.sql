-- The worked example of DESIGN.md: batch B1 of bjceb, checked on 20150425.
INSERT INTO PESTCKPM (RUT_CORG, COP_BUS_TYP, CHK_DO_FLG, TO_ERR_DAYS, B_COL01, B_COL02, C_COL01, C_COL02)
  VALUES ('bjceb', '1', 'Y', '3', 'ORD_NO', 'TX_DT', 'ORD_NO', 'TX_DT');
INSERT INTO PESTCKCT (CHK_BAT_NO, RUT_CORG, COP_BUS_TYP, CHK_AP_MMO) VALUES ('B1', 'bjceb', '1', 'pes');
INSERT INTO PESTCKCE (ERR_KEY_ID, TX_DT, ORD_NO, TX_TYP, TX_AMT, CHK_DT, CHK_BAT_NO, CHK_STS, CHK_FLG) VALUES
  ('E1', '20150425', 'O1', '01', 100.00, '20150425', 'B1', '0', '0'),
  ('E2', '20150425', 'O2', '01', 50.00, '20150425', 'B1', '0', '0'),
  ('E3', '20150425', 'O3', '01', 70.00, '20150425', 'B1', '0', '0');
INSERT INTO PUETJRN (ERR_KEY_ID, JRN_NO, RUT_CORG, TX_DT, ORD_NO, TX_TYP, BUS_TYP, TX_AMT, AC_DT, CHK_STS, CHK_FLG) VALUES
  ('J1', 'J1', 'bjceb', '20150425', 'O1', '01', '0100', 100.00, '20150425', '0', '0'),
  ('J2', 'J2', 'bjceb', '20150425', 'O2', '01', '0100', 55.00, '20150425', '0', '0'),
  ('J4', 'J4', 'bjceb', '20150425', 'O4', '01', '0100', 20.00, '20150425', '0', '0'),
  ('J5', 'J5', 'bjceb', '20150410', 'O5', '01', '0100', 30.00, '20150410', '0', '0');
