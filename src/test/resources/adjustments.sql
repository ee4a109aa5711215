-- FID, FPERSONID, FCMPITEMID, FMONEY (whole numbers, scale 0), FEFFECTDAY, FLEFFECTDAY, CFTraceability, CFRetroactiveDate, FOLDFIXADJUSTSALARYID, CFIsRet
insert into T_HR_SFixAdjustSalary values
-- retroactive mid-month: June 16-30 by the day (310.00 / 30 = 10.33 x 15 = 154.95), July to December in full (6 x 310.00): 2014.95
('O1', 'P1', 'BASE', 5000, date '2025-01-01', date '2025-12-31', 'No', null, null, null),
('M1', 'P1', 'BASE', 5310, date '2026-01-01', date '2199-12-31', 'Yes', date '2025-06-16', 'O1', 0),
-- retroactive before the old one's start on August 11: 11-31 by the day (630.00 / 31 = 20.32 x 21 = 426.72), September to December (4 x 630.00): 2946.72
('O2', 'P2', 'BASE', 4000, date '2025-08-11', date '2025-12-31', 'No', null, null, null),
('M2', 'P2', 'BASE', 4630, date '2026-01-01', date '2199-12-31', 'Yes', date '2025-05-01', 'O2', null),
-- pay cut taking effect in the old one's end month: April and May (2 x -500.00), June not: -1000.00
('O3', 'P3', 'BASE', 6000, date '2026-01-01', date '2026-06-15', 'No', null, null, null),
('M3', 'P3', 'BASE', 5500, date '2026-06-16', date '2199-12-31', 'Yes', date '2026-04-01', 'O3', 0),
-- the old one is not there: 0.00
('M4', 'P4', 'BASE', 3000, date '2026-01-01', date '2199-12-31', 'Yes', date '2025-06-01', 'GONE', 0),
-- a pay row exists already: November and December (2 x 100.00) overwrite it
('O5', 'P5', 'BASE', 3000, date '2025-01-01', date '2025-12-31', 'No', null, null, null),
('M5', 'P5', 'BASE', 3100, date '2026-01-01', date '2199-12-31', 'Yes', date '2025-11-01', 'O5', 0),
-- not traceable, and already processed: left alone
('M6', 'P6', 'BASE', 3000, date '2026-01-01', date '2199-12-31', 'No', date '2025-06-01', null, 0),
('M7', 'P7', 'BASE', 3000, date '2026-01-01', date '2199-12-31', 'Yes', date '2025-06-01', null, 1);
insert into CT_CUS_PersonPayForm values ('PAY5', 'P5', date '2026-01-01', 999.00, 'M5');
