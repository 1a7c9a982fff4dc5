-- PowerView 告警模块数据库
SET NAMES utf8mb4;

DROP TABLE IF EXISTS point, ied, point_status, point_alarm, users, history;

CREATE TABLE point (
	id BIGINT PRIMARY KEY,
	tag VARCHAR(64) NOT NULL UNIQUE,
	name VARCHAR(64),
	description VARCHAR(128),
	bay VARCHAR(64),
	station VARCHAR(64),
	grp VARCHAR(64),
	priority INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ied (
	name VARCHAR(64) PRIMARY KEY,
	vendor VARCHAR(64),
	model VARCHAR(64),
	address VARCHAR(64)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE point_status (
	tag VARCHAR(64) NOT NULL,
	value INT NOT NULL,
	name VARCHAR(64),
	PRIMARY KEY (tag, value)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE point_alarm (
	tag VARCHAR(64) NOT NULL,
	type INT NOT NULL,
	name VARCHAR(64),
	PRIMARY KEY (tag, type)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE users (
	name VARCHAR(64) PRIMARY KEY,
	password VARCHAR(64) NOT NULL,
	priority INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4;

-- 历史告警: kind 为 soe, cos, limit 或 sys
CREATE TABLE history (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	kind VARCHAR(8) NOT NULL,
	host VARCHAR(64),
	point_id BIGINT,
	status INT,
	returned BOOLEAN,
	alarm_type INT,
	alarm_value VARCHAR(64),
	event_date DATE NOT NULL,
	event_time TIME NOT NULL,
	msecond INT NOT NULL DEFAULT 0,
	ack BOOLEAN NOT NULL DEFAULT FALSE,
	note VARCHAR(255),
	ack_user VARCHAR(64),
	ack_time VARCHAR(32),
	sys_type VARCHAR(64),
	content VARCHAR(255),
	warning_level VARCHAR(32)
) DEFAULT CHARSET=utf8mb4;

INSERT INTO ied VALUES ('IED1.LD0', '南瑞', 'PCS-931', '1');

INSERT INTO point VALUES
	(1, 'IED1.LD0.BRK1', 'BRK1', '101断路器', '101间隔', '城东变', '开关', 1),
	(2, 'IED1.LD0.IA', 'IA', '101A相电流', '101间隔', '城东变', '测量', 0);

INSERT INTO point_status VALUES
	('IED1.LD0.BRK1', 0, '分'),
	('IED1.LD0.BRK1', 1, '合');

INSERT INTO point_alarm VALUES
	('IED1.LD0.IA', 1, '越上限'),
	('IED1.LD0.IA', 2, '越下限');

INSERT INTO users VALUES
	('admin', 'admin', 5),
	('guest', 'guest', 1);
