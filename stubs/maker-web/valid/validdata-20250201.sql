-- STAND-IN validation-data update of 2025/02/01: the fee of 00020 (general practice) goes from 25.50 to 26.10.
update Actari set dat_fin = '20250131' where no_enten = '1' and cod_acte = '00020' and cod_spec = '00' and dat_fin = '99991231';
insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) values ('1', '00020', '00', 'T', 'BA', '20250201', '99991231', 26.10);
