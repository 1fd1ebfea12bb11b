create table if not exists person (
    id bigint primary key,
    name varchar(64),
    created_at timestamp,
    created_by varchar(64)
);
