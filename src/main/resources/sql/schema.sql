-- Schéma de la base EBICS : les tables et colonnes que nomme le SQL de mvc/ (serveur lancé avec lower_case_table_names=1).
DROP TABLE IF EXISTS ced_abonnement, ced_user, ced_certificat, ced_usr_cert, CED_ADMIN, ced_service, ced_bnk_flux_srv, ced_abt_droit, ced_usr_abt_droit;

CREATE TABLE ced_abonnement (
	cab_id     INT NOT NULL PRIMARY KEY,
	cbn_code   VARCHAR(16) NOT NULL,
	cfu_code   VARCHAR(16) NOT NULL,
	cab_bactif TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE ced_user (
	cus_id     INT NOT NULL PRIMARY KEY,
	cab_id     INT NOT NULL,
	cgu_code   VARCHAR(16) NOT NULL,
	cus_bactif TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE ced_certificat (
	cer_id        INT NOT NULL PRIMARY KEY,
	cer_certcn    VARCHAR(255),
	cer_certemail VARCHAR(255),
	cer_certac    VARCHAR(255)
);

CREATE TABLE ced_usr_cert (
	cus_id     INT NOT NULL,
	cer_id     INT NOT NULL,
	cuc_auth   TINYINT NOT NULL DEFAULT 0,
	cuc_bactif TINYINT NOT NULL DEFAULT 1,
	PRIMARY KEY (cus_id, cer_id)
);

CREATE TABLE CED_ADMIN (
	ADM_ID        INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	ADM_CERTCN    VARCHAR(255),
	ADM_CERTEMAIL VARCHAR(255),
	ADM_CERTAC    VARCHAR(255),
	CAB_ACTIF     TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE ced_service (
	cse_type     VARCHAR(16) NOT NULL PRIMARY KEY,
	cse_sens     CHAR(1) NOT NULL,
	cse_ind      VARCHAR(8),
	cse_lib      VARCHAR(255),
	cse_nomebics VARCHAR(64)
);

CREATE TABLE ced_bnk_flux_srv (
	cbn_code     VARCHAR(16) NOT NULL,
	cfu_code     VARCHAR(16) NOT NULL,
	cse_type     VARCHAR(16) NOT NULL,
	cbfs_code    VARCHAR(255),
	cbfs_libelle VARCHAR(255),
	PRIMARY KEY (cbn_code, cfu_code, cse_type)
);

CREATE TABLE ced_abt_droit (
	cab_id       INT NOT NULL,
	cfu_code     VARCHAR(16) NOT NULL,
	cbn_code     VARCHAR(16) NOT NULL,
	cse_type     VARCHAR(16) NOT NULL,
	cco_id       INT,
	cad_action   VARCHAR(16),
	cad_signobl  VARCHAR(16),
	cco_idsecure INT,
	UNIQUE KEY (cab_id, cfu_code, cbn_code, cse_type)
);

CREATE TABLE ced_usr_abt_droit (
	cus_id       INT NOT NULL,
	cfu_code     VARCHAR(16) NOT NULL,
	cbn_code     VARCHAR(16) NOT NULL,
	cse_type     VARCHAR(16) NOT NULL,
	cab_id       INT,
	cuad_action  VARCHAR(16),
	cuad_signobl VARCHAR(16),
	cuad_poids   INT
);
