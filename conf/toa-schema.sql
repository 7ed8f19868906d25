-- Tables and views of the MOS device server (MariaDB).
-- Writes go to the toa_ tables, reads come from the view_ views.

CREATE TABLE IF NOT EXISTS toa_rundown (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  roID VARCHAR(255),
  roSlug VARCHAR(255),
  roChannel VARCHAR(255),
  roEdStart VARCHAR(255),
  roEdDur VARCHAR(255),
  roTrigger VARCHAR(255),
  macroIn VARCHAR(255),
  macroOut VARCHAR(255),
  status VARCHAR(255),
  active BOOLEAN
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS toa_story (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fk_id BIGINT,
  storyID VARCHAR(255),
  storySlug VARCHAR(255),
  storyNum VARCHAR(255),
  storyorder BIGINT,
  status VARCHAR(255),
  storyBody MEDIUMTEXT,
  active BOOLEAN
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS toa_item (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  itemID VARCHAR(255),
  fk_id BIGINT,
  itemSlug VARCHAR(255),
  objID VARCHAR(255),
  mosID VARCHAR(255),
  mosAbstract TEXT,
  itemChannel VARCHAR(255),
  itemEdStart INT,
  itemEdDur INT,
  itemUserTimingDur INT,
  itemTrigger VARCHAR(255),
  macroIn VARCHAR(255),
  macroOut VARCHAR(255),
  itemorder BIGINT,
  active BOOLEAN
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS toa_object (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  objID VARCHAR(255),
  objSlug VARCHAR(255),
  mosAbstract TEXT,
  objGroup VARCHAR(255),
  objType VARCHAR(255),
  objTB VARCHAR(255),
  objRev VARCHAR(255),
  objDur VARCHAR(255),
  status VARCHAR(255),
  objAir VARCHAR(255),
  createdBy INT,
  created DATETIME(3),
  changedBy INT,
  changed DATETIME(3),
  description TEXT,
  active BOOLEAN,
  codec_id BIGINT,
  inpoint VARCHAR(255),
  outpoint VARCHAR(255),
  keywords TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS toa_metadata (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fk_id BIGINT,
  fk_type VARCHAR(255),
  mosScope VARCHAR(255),
  mosSchema VARCHAR(1024),
  mosPayload MEDIUMTEXT,
  active BOOLEAN
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS toa_path (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fk_id BIGINT,
  fk_type VARCHAR(255),
  techDescription VARCHAR(1024),
  objPath VARCHAR(2048),
  objPathType INT,
  active BOOLEAN
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS toa_objpathtype (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fk_id BIGINT,
  techDescription VARCHAR(1024),
  objPath VARCHAR(2048),
  active BOOLEAN
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS toa_codec (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  audio_format VARCHAR(255),
  bitrate VARCHAR(255),
  video_format VARCHAR(255),
  resolution VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS toa_message (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  messageId INT,
  messageType INT,
  mosid VARCHAR(255),
  ncsid VARCHAR(255),
  message MEDIUMTEXT,
  acked BOOLEAN,
  mustacked BOOLEAN,
  tries INT,
  server INT,
  port INT,
  done BOOLEAN,
  outu BOOLEAN
) DEFAULT CHARSET=utf8mb4;

CREATE OR REPLACE VIEW view_rundown AS
  SELECT id, roID, roSlug, roChannel, roEdStart, roEdDur, roTrigger, macroIn, macroOut, status, active FROM toa_rundown;
CREATE OR REPLACE VIEW view_story AS
  SELECT id, fk_id, storyID, storySlug, storyNum, storyorder, status, storyBody, active FROM toa_story;
CREATE OR REPLACE VIEW view_item AS
  SELECT id, itemID, fk_id, itemSlug, objID, mosID, mosAbstract, itemChannel, itemEdStart, itemEdDur,
         itemUserTimingDur, itemTrigger, macroIn, macroOut, itemorder, active FROM toa_item;
CREATE OR REPLACE VIEW view_object AS
  SELECT id, objID, objSlug, mosAbstract, objGroup, objType, objTB, objRev, objDur, status, objAir, createdBy,
         created, changedBy, changed, description, active, codec_id, inpoint, outpoint, keywords FROM toa_object;
CREATE OR REPLACE VIEW view_metadata AS
  SELECT id, fk_id, fk_type, mosScope, mosSchema, mosPayload, active FROM toa_metadata;
CREATE OR REPLACE VIEW view_path AS
  SELECT id, fk_id, fk_type, techDescription, objPath, objPathType, active FROM toa_path;
CREATE OR REPLACE VIEW view_objpath AS
  SELECT id, fk_id, techDescription, objPath, active FROM toa_objpathtype;
