-- Seed of a new validdata database (RAMQ's reference tables; run once, after the schema is created).
-- A small working set: no_enten 1 = general practitioners (speciality 00), 2 = specialists.
-- Dates are yyyymmdd, 99991231 while in force. Actari.typ_lieu: T every place, C office, E establishment.

-- Specialities: weekend/holiday modifiers, base amount, quote-part code.
insert into Specialite (cod_spec, descrip, modfins, modfinsa, modfins_rmx, mont_base, code_qp) values ('00', 'MÉDECINE GÉNÉRALE', '015', '016', '017', 0, '');
insert into Specialite (cod_spec, descrip, modfins, modfinsa, modfins_rmx, mont_base, code_qp) values ('03', 'ANESTHÉSIOLOGIE', '015', '016', '017', 0, '');
insert into Specialite (cod_spec, descrip, modfins, modfinsa, modfins_rmx, mont_base, code_qp) values ('06', 'CHIRURGIE GÉNÉRALE', '015', '016', '017', 0, '');
insert into Specialite (cod_spec, descrip, modfins, modfinsa, modfins_rmx, mont_base, code_qp) values ('24', 'RADIOLOGIE DIAGNOSTIQUE', '015', '016', '017', 12.50, '09999');

-- Fees of the acts.
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '00020', '00', 'T', 'BA', '20200101', '99991231', 25.50);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '00030', '00', 'T', 'BA', '20200101', '99991231', 54.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '00045', '00', 'C', 'BA', '20200101', '99991231', 81.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '00091', '00', 'T', 'BA', '20200101', '99991231', 70.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '00110', '00', 'T', 'BA', '20200101', '99991231', 60.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '01605', '00', 'T', 'BA', '20200101', '99991231', 35.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '01610', '00', 'T', 'BA', '20200101', '99991231', 65.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '09127', '00', 'T', 'BA', '20200101', '99991231', 48.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '19928', '00', 'E', 'BA', '20200101', '99991231', 120.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '19929', '00', 'E', 'BA', '20200101', '99991231', 150.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '19930', '00', 'E', 'BA', '20200101', '99991231', 180.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('2', '09160', '06', 'T', 'BA', '20200101', '99991231', 120.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('2', '09162', '06', 'T', 'BA', '20200101', '99991231', 45.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('2', '06220', '06', 'E', 'BA', '20200101', '99991231', 250.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('2', '06220', '03', 'E', 'UA', '20200101', '99991231', 5);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('2', '06221', '06', 'E', 'BA', '20200101', '99991231', 380.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('2', '06221', '03', 'E', 'UA', '20200101', '99991231', 8);

-- Descriptions of the acts (the act code search).
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('00020', '1', 'Examen ordinaire');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('00030', '1', 'Examen complet');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('00045', '1', 'Examen complet majeur annuel');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('00091', '1', 'Consultation');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('00110', '1', 'Visite à domicile');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('01605', '1', 'Suture de plaie simple');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('01610', '1', 'Suture de plaie complexe');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('09127', '1', 'Évaluation médicale CSST');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('19928', '1', 'Forfait de garde en urgence, jour');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('19929', '1', 'Forfait de garde en urgence, soir');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('19930', '1', 'Forfait de garde en urgence, nuit');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('09160', '2', 'Consultation');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('09162', '2', 'Visite principale');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('06220', '2', 'Réduction de fracture fermée');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('06221', '2', 'Réduction de fracture ouverte');

-- Modifiers allowed with the acts.
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('00020', '1', '015');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('00030', '1', '015');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('01605', '1', '015');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('01605', '1', '050');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('01610', '1', '015');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('01610', '1', '050');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('09162', '2', '015');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('06220', '2', '050');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('06220', '2', '051');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('06221', '2', '050');
insert into Acmodi (cod_acte, no_enten, cod_modif) values ('06221', '2', '919');

-- Roles allowed with the acts (1 principal, 2 anaesthesia, 4 assistant).
insert into Acrole (cod_acte, no_enten, cod_role) values ('00020', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('00030', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('00045', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('00091', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('00110', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('01605', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('01610', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('01610', '1', '2');
insert into Acrole (cod_acte, no_enten, cod_role) values ('09127', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('09160', '2', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('09162', '2', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('06220', '2', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('06220', '2', '2');
insert into Acrole (cod_acte, no_enten, cod_role) values ('06221', '2', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('06221', '2', '2');
insert into Acrole (cod_acte, no_enten, cod_role) values ('06221', '2', '4');

-- Ages, units, CSST acts, visit codes.
insert into Actage (cod_acte, no_enten, age_min, age_max) values ('00045', '1', 70, 120);
insert into Acunit (cod_acte, no_enten, cod_role) values ('06220', '2', '2');
insert into Acunit (cod_acte, no_enten, cod_role) values ('06221', '2', '2');
insert into Accsst (cod_acte, no_enten) values ('09127', '1');
insert into Acvisi (cod_acte, no_enten) values ('00020', '1');
insert into Acvisi (cod_acte, no_enten) values ('00110', '1');
insert into Acvisi (cod_acte, no_enten) values ('09162', '2');

-- Further data on the acts (cod_spec: 0 flag of type cod_type, 1 max units, 2 max fee, 3 child act, 4 special consideration, 5 only place).
insert into Cod_added_data (cod_acte, no_enten, cod_spec, cod_type) values ('00091', '1', 0, 1);
insert into Cod_added_data (cod_acte, no_enten, cod_spec, cod_type) values ('09160', '2', 0, 1);
insert into Cod_added_data (cod_acte, no_enten, cod_spec, maxunit) values ('01610', '1', 1, 4);
insert into Cod_added_data (cod_acte, no_enten, cod_spec, maxhon) values ('06221', '2', 2, 500.00);
insert into Cod_added_data (cod_acte, no_enten, cod_spec, code_e, cod_modif, role_, unite, typelieu) values ('06221', '2', 3, '06220', '', '2', '5', 'H');
insert into Cod_added_data (cod_acte, no_enten, cod_spec, cons_spec, rc) values ('00110', '1', 4, '1', 'Motif de la visite à domicile');
insert into Cod_added_data (cod_acte, no_enten, cod_spec, lieu) values ('19928', '1', 5, 'U');

-- Codes by the patient's age, ceilings.
insert into Cod_chg_age (m60, e60_70, e70_80, p80) values ('00030', '00031', '00032', '00033');
insert into Cod_plaf (cod_acte, no_enten, cod_spec, lieu, mois, mois003, coderech, plafdiff) values ('00045', '1', '00', 'C', 12, 12, '00030', 'A');
insert into Cod_plaf (cod_acte, no_enten, cod_spec, lieu, mois, mois003, coderech, plafdiff) values ('09160', '2', '06', 'T', 12, 6, '09162', '');

-- Modifiers (mo_spec: the speciality they are for), multiple modifiers.
insert into Modif (mo_mod, mo_desc, mo_spec, mo_ref, mo_maj, mo_red) values ('015', 'Fin de semaine ou jour férié', '00', 'Préambule général', 15, 0);
insert into Modif (mo_mod, mo_desc, mo_spec, mo_ref, mo_maj, mo_red) values ('016', 'Fin de semaine ou jour férié, soir', '00', 'Préambule général', 25, 0);
insert into Modif (mo_mod, mo_desc, mo_spec, mo_ref, mo_maj, mo_red) values ('017', 'Fin de semaine ou jour férié, rémunération mixte', '00', 'Préambule général', 10, 0);
insert into Modif (mo_mod, mo_desc, mo_spec, mo_ref, mo_maj, mo_red) values ('015', 'Fin de semaine ou jour férié', '06', 'Préambule général', 15, 0);
insert into Modif (mo_mod, mo_desc, mo_spec, mo_ref, mo_maj, mo_red) values ('050', 'Actes multiples, même séance', '00', 'Règle 5', 0, 50);
insert into Modif (mo_mod, mo_desc, mo_spec, mo_ref, mo_maj, mo_red) values ('050', 'Actes multiples, même séance', '06', 'Règle 5', 0, 50);
insert into Modif (mo_mod, mo_desc, mo_spec, mo_ref, mo_maj, mo_red) values ('051', 'Actes multiples, même champ opératoire', '06', 'Règle 5', 0, 75);
insert into Modif (mo_mod, mo_desc, mo_spec, mo_ref, mo_maj, mo_red) values ('919', 'Service rendu en urgence', '06', 'Règle 14', 20, 0);
insert into Modif_multipl (modmult, lesmod) values ('062', '015050');
insert into Modif_multipl (modmult, lesmod) values ('099', '015051');

-- Automatic codes and modifiers (a professional's ProfessionnalFacturation.automaticCode / automaticModifier).
insert into Cod_oto_p (pkidc, descrip) values ('5c1f7a2e-8d3b-4e6a-9f10-2b7c4d8e1a01', 'CODES USUELS');
insert into Cod_oto_c (fkidc, cle, codedef, codecab, codeext, codehos, codeurg, descr) values ('5c1f7a2e-8d3b-4e6a-9f10-2b7c4d8e1a01', 'A', '00020', '00020', '00020', '00020', '00020', 'Examen ordinaire');
insert into Cod_oto_c (fkidc, cle, codedef, codecab, codeext, codehos, codeurg, descr) values ('5c1f7a2e-8d3b-4e6a-9f10-2b7c4d8e1a01', 'B', '00030', '00030', '00030', '', '', 'Examen complet');
insert into Cod_oto_c (fkidc, cle, codedef, codecab, codeext, codehos, codeurg, descr) values ('5c1f7a2e-8d3b-4e6a-9f10-2b7c4d8e1a01', 'C', '00091', '00091', '00091', '00091', '00091', 'Consultation');
insert into Modif_oto_p (pkidc, descrip) values ('5c1f7a2e-8d3b-4e6a-9f10-2b7c4d8e1a02', 'MODIFICATEURS USUELS');
insert into Modif_oto_c (fkidc, cle, moddef, descr) values ('5c1f7a2e-8d3b-4e6a-9f10-2b7c4d8e1a02', 'A', '015', 'Fin de semaine ou jour férié');
insert into Modif_oto_c (fkidc, cle, moddef, descr) values ('5c1f7a2e-8d3b-4e6a-9f10-2b7c4d8e1a02', 'B', '050', 'Actes multiples');

-- Mandatory flat fees of the emergency room (groupe: the billing group of an emergency room's flat fees, blank for any
-- establishment; fs_ferie: 0 weekdays, 1 weekends and holidays, 2 no restriction).
insert into Forf_oblig (descript, cod_acte, groupe, modif, mod_forf, hre_deb, hre_fin, fs_ferie) values ('REG-A: Garde en urgence, jour', '19928', '1', '015', '016', 8, 16, 0);
insert into Forf_oblig (descript, cod_acte, groupe, modif, mod_forf, hre_deb, hre_fin, fs_ferie) values ('REG-A: Garde en urgence, soir', '19929', '1', '015', '016', 16, 24, 2);
insert into Forf_oblig (descript, cod_acte, groupe, modif, mod_forf, hre_deb, hre_fin, fs_ferie) values ('REG-B: Garde en urgence, nuit', '19930', '1', '015', '016', 0, 8, 2);
insert into Forf_oblig (descript, cod_acte, groupe, modif, mod_forf, hre_deb, hre_fin, fs_ferie) values ('Garde fin de semaine et jour férié', '19928', '', '015', '016', 8, 20, 1);

-- Unit values (VALU anaesthesia unit, DIST kilometre).
insert into Val_unite (typ_val, no_enten, dat_deb, dat_fin, val_unite) values ('VALU', '1', '20200101', '99991231', 3.55);
insert into Val_unite (typ_val, no_enten, dat_deb, dat_fin, val_unite) values ('VALU', '2', '20200101', '99991231', 3.55);
insert into Val_unite (typ_val, no_enten, dat_deb, dat_fin, val_unite) values ('DIST', '1', '20200101', '99991231', 0.50);
insert into Val_unite (typ_val, no_enten, dat_deb, dat_fin, val_unite) values ('DIST', '2', '20200101', '99991231', 0.50);

-- Time sheets: activities, sectors, kinds of leave.
insert into Cod_activite (codeact, descrip) values ('002001', 'Soins aux patients hospitalisés');
insert into Cod_activite (codeact, descrip) values ('002002', 'Garde en urgence');
insert into Cod_activite (codeact, descrip) values ('002050', 'Enseignement');
insert into Cod_activite (codeact, descrip) values ('002060', 'Réunions administratives');
insert into Secteur (secteur, descrip) values ('01', 'Urgence');
insert into Secteur (secteur, descrip) values ('02', 'Soins de courte durée');
insert into Secteur (secteur, descrip) values ('03', 'Soins de longue durée');
insert into Secteur (secteur, descrip) values ('04', 'Clinique externe');
insert into Conge_type (conge_cod, descr) values ('01', 'Vacances');
insert into Conge_type (conge_cod, descr) values ('02', 'Jour férié');
insert into Conge_type (conge_cod, descr) values ('03', 'Maladie');
insert into Conge_type (conge_cod, descr) values ('04', 'Ressourcement');

-- Special considerations.
insert into Consid_spec (cons_spec, descr) values ('1', 'Service rendu à domicile');
insert into Consid_spec (cons_spec, descr) values ('2', 'Patient en perte d''autonomie');
insert into Consid_spec (cons_spec, descr) values ('3', 'Service rendu hors des heures ouvrables');

-- Error messages: RAMQ's (A acts, X mixed pay, V vacations) and the exchange's (msgt_act: 0 nothing to do, 1 correct
-- the claims, 2 send the lot again).
insert into Msg_err_manuel (no_enten, cod_err, desc_err) values ('1', 'A101', 'Le code d''acte n''est pas valide à la date du service.');
insert into Msg_err_manuel (no_enten, cod_err, desc_err) values ('2', 'A101', 'Le code d''acte n''est pas valide à la date du service.');
insert into Msg_err_manuel (no_enten, cod_err, desc_err) values ('1', 'A102', 'Le modificateur n''est pas permis avec ce code d''acte.');
insert into Msg_err_manuel (no_enten, cod_err, desc_err) values ('2', 'A102', 'Le modificateur n''est pas permis avec ce code d''acte.');
insert into Msg_err_manuel (no_enten, cod_err, desc_err) values ('1', 'A103', 'Le plafond de facturation de ce code est atteint.');
insert into Msg_err_manuel (no_enten, cod_err, desc_err) values ('1', 'X101', 'Le code d''activité n''est pas valide.');
insert into Msg_err_manuel (no_enten, cod_err, desc_err) values ('1', 'V101', 'La période de vacation chevauche une autre periode.');
insert into Msg_err_telecom (msgt_no, msgt_desc, msgt_act) values ('001', 'Fichier reçu, en traitement', '0');
insert into Msg_err_telecom (msgt_no, msgt_desc, msgt_act) values ('002', 'Numéro de professionnel inconnu', '1');
insert into Msg_err_telecom (msgt_no, msgt_desc, msgt_act) values ('003', 'Format du lot invalide', '2');
insert into Msg_err_telecom (msgt_no, msgt_desc, msgt_act) values ('004', 'Lot déjà reçu', '0');

-- The complete examination by the patient's age (Cod_chg_age 00030), and the amount of a unit of a complex suture (U1).
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '00031', '00', 'T', 'BA', '20200101', '99991231', 58.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '00032', '00', 'T', 'BA', '20200101', '99991231', 62.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '00033', '00', 'T', 'BA', '20200101', '99991231', 66.00);
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '01610', '00', 'T', 'U1', '20200101', '99991231', 20.00);
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('00031', '1', 'Examen complet, patient de 60 à 69 ans');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('00032', '1', 'Examen complet, patient de 70 à 79 ans');
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('00033', '1', 'Examen complet, patient de 80 ans et plus');
insert into Acrole (cod_acte, no_enten, cod_role) values ('00031', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('00032', '1', '1');
insert into Acrole (cod_acte, no_enten, cod_role) values ('00033', '1', '1');

-- An act billed only on weekends and holidays (Cod_added_data flag 4).
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '19931', '00', 'E', 'BA', '20200101', '99991231', 140.00);
insert into Cod_desc (cod_acte, no_enten, cod_desc) values ('19931', '1', 'Forfait de garde en urgence, fin de semaine et jour férié');
insert into Acrole (cod_acte, no_enten, cod_role) values ('19931', '1', '1');
insert into Cod_added_data (cod_acte, no_enten, cod_spec, cod_type) values ('19931', '1', 0, 4);
