-- Seed of a new patient-record database (run once, after the schema is created).
-- The "no vulnerability code" row that XDisabilityCode.C00 stands for.
insert into XDisabilityCode (code2chifres, description) values ('00', 'Aucun code de vulnérabilité');
-- The list of text proposals of the claim's complementary information (NotesControl, control -37).
insert into CompletionProposalType (controlId, name) values (-37, 'Renseignements complémentaires');

-- The billing settings.
-- The clinic's settings; the SMTP server is one of this machine.
insert into GlobalPreference (clientCode, codeActeDx, patientRecordNumberLength, returnListLength, smtpHost, smtpPort, smtpUser, smtpPswd, useSmtpUser)
values ('', '', 6, 100, 'localhost', 25, '', '', 0);
-- The named settings (Config_data); the counters of getNewId are added at their first use. The agency
-- identifier not yet set is "AGP9999" (FmedxPlugin.getTipiid), whose agency (getAgence) the new claims take.
insert into Config_data (pkidc, var_name, var_value) values (CAST(RANDOM_UUID() AS VARCHAR), 'tipiid', 'AGP9999');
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
-- The group "00000" that a physician billing outside any group takes (DpActePage1Control.generalInfoValidation).
insert into Groupe (pkidc, numero, descrip, agence) values (CAST(RANDOM_UUID() AS VARCHAR), '00000', 'AUCUN GROUPE', '9999');


-- The payments of the statements of account, one row per amount of Et_som in the column of its kind (c_type's first
-- character), for the report Regie/SommaireEtatDate (RegieEtatEditor sums them by statement and doctor); the gross amount
-- "rectified" is the gross amount less the ceiling cut. Rows without a date (garnishments) take their statement's date.
create view v_sommaire_paiements_ramq as
select s.c_md as c_md,
  coalesce(s.d_date, (select min(x.d_date) from Et_som x where x.c_md = s.c_md)) as d_date,
  pe.firstName as first_name, pe.lastName as last_name,
  case when s.c_type like '2%' then s.mt_mont else 0 end as mont_brute,
  case when s.c_type like '2%' then s.mt_mont when s.c_type like '3%' then -s.mt_mont else 0 end as mont_brute_rect,
  case when s.c_type like 'y%' then s.mt_mont else 0 end as mont_net,
  case when s.c_type like 's%' then s.mt_mont else 0 end as assurance_responsab,
  case when s.c_type like '3%' then s.mt_mont else 0 end as coupure_plafond,
  case when s.c_type like '4%' then s.mt_mont else 0 end as saisies,
  case when s.c_type like '6%' then s.mt_mont else 0 end as cotisation_federation,
  case when s.c_type like 'j%' then s.mt_mont else 0 end as cotisation_clinicien,
  case when s.c_type like '5%' then s.mt_mont else 0 end as deductions_diverses,
  case when s.c_type like '7%' then s.mt_mont else 0 end as transfert_solde,
  case when s.c_type like 'd%' then s.mt_mont else 0 end as solde_reporte,
  case when s.c_type like 'e%' then s.mt_mont else 0 end as solde_a_reporter,
  case when s.c_type like '8%' then s.mt_mont else 0 end as interets_sur_recouvrement,
  case when s.c_type like '9%' then s.mt_mont else 0 end as interets_sur_avances,
  case when s.c_type like 'a%' then s.mt_mont else 0 end as avances_emises,
  case when s.c_type like 'b%' then s.mt_mont else 0 end as avances_recouvrees,
  case when s.c_type like 'c%' then s.mt_mont else 0 end as interets_sur_solde,
  case when s.c_type like 'h%' then s.mt_mont else 0 end as modification_de_solde,
  case when s.c_type like 'i%' then s.mt_mont else 0 end as paiement_recu
from Et_som s left join Professionnal p on p.code = s.noprof left join Person pe on pe.id = p.person_id;
