-- Seed of a new patient-record database (run once, after the schema is created).
-- The "no vulnerability code" row that XDisabilityCode.C00 stands for.
insert into XDisabilityCode (code2chifres, description) values ('00', 'Aucun code de vulnérabilité');

-- The billing settings.
-- The clinic's settings; the SMTP server is one of this machine.
insert into GlobalPreference (clientCode, codeActeDx, patientRecordNumberLength, returnListLength, smtpHost, smtpPort, smtpUser, smtpPswd, useSmtpUser)
values ('', '', 6, 100, 'localhost', 25, '', '', 0);
-- The named settings (Config_data); the counters of getNewId are added at their first use.
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'tipiid', '');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'tipimp', '');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'dossiermask', '');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'docfactactenbcol', '2');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'dxbasesearchview', '0');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'MODFINS', '');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'CODFORFSOIR', '');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'MODFORFSOIR', '');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'ROLE4OMNI', '0.25');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'ROLE4SPEC', '0.25');
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'DEBUTFACTRMX', '2000-01-02');
