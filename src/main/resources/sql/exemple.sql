-- Données d'exemple : les types de fichiers des deux banques de config/config.ini.
INSERT INTO ced_service (cse_type, cse_sens, cse_ind, cse_lib, cse_nomebics) VALUES
	('VIR', 'A', '1', 'Virements SEPA', 'FUL'),
	('PRL', 'A', '2', 'Prélèvements SEPA', 'FUL'),
	('REL', 'R', '1', 'Relevés de compte', 'FDL');

INSERT INTO ced_bnk_flux_srv (cbn_code, cfu_code, cse_type, cbfs_code, cbfs_libelle) VALUES
	('BNK1', 'EBICS', 'VIR', 'pain.001.001.03', 'Virements'),
	('BNK1', 'EBICS', 'PRL', 'pain.008.001.02', 'Prélèvements'),
	('BNK1', 'EBICS', 'REL', 'camt.053.001.02', 'Relevés'),
	('BNK2', 'EBICS', 'VIR', 'pain.001.001.03,pain.001.001.09', 'Virements'),
	('BNK2', 'EBICS', 'PRL', 'pain.008.001.02', 'Prélèvements');
